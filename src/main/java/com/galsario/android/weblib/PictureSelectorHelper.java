package com.galsario.android.weblib;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * PictureSelector打开操作类
 * 选择相片，裁剪等操作
 */
public class PictureSelectorHelper {

    /**
     * 配置外部传入的页面配置变量
     */
    //最大的选择个数
    private int maxSelectNum = 9;
    //是否允许单独的编辑键单独裁切一张图片
    private boolean isSingleCrop;
    //是否支持动态界面
    private boolean isAnimatedCrop;
    //是否支持自由模式
    private boolean isFreeCrop;
    //是否显示标题
    private boolean isPreviewTitle = true;
    //是否显示下方控制栏
    private boolean isPreviewBarShown = true;
    //是否在图片选择列表上方显示照相按钮
    private boolean isShowCameraBar;

    /**
     * 其它配置
     */
    //选择图片之后回传的图像列表
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    //所有图片列表里面是否显示照相的选项
    private boolean isShowCamera = true;
    //选择图片或视频
    private int mimeType = com.luck.picture.lib.config.PictureMimeType.ofImage();
    //头部设定
    private int pictureStyle = R.style.picture_default_style;
    //是否多选
    private boolean isMultiSelect = true;
    //是否允许预览照片
    private boolean isPreviewImage = true;
    //是否允许预览视频
    private boolean isPreviewVideo = true;
    //是否压缩
    private boolean enableCompress = true;
    //是否支持摄像头
    private boolean isCameraEnabled = true;
    //是否支持裁剪
    private boolean isCropEnabled = false;
    //是否是圆形裁剪
    private boolean isCircleCrop = false;
    //选择列表上面的列表数
    private int gridSpanCount = 2;
    //是否隐藏Gif图片
    private boolean isGifHidden = false;
    //长宽比
    private int aspectRatioX;
    /**
     * Both ratio fields stay 0 until cropMode 1 sets them, and that 0 pair is what the builder
     * receives when cropping is off.
     */
    private int aspectRatioY;

    /**
     * 打开PictureSelector界面
     * @param context 调用对象
     * @param maxCount 最大选择张数
     * @param cropMode 是否支持裁剪
     * @param mediaType 2 选择视频，其它选择图片
     */
    public void openPictureSelector(Activity context, String maxCount, String cropMode, int mediaType){

        //最大选中照片数量
        int count = Integer.valueOf(maxCount).intValue();
        // Counts outside 1..9 are ignored and the previous value is kept (9 on a fresh instance).
        // A non-numeric maxCount throws NumberFormatException before any picker opens.
        if(count>0 && count<=9){
            maxSelectNum = count;
            // A limit of one switches the builder to single-select (1 instead of 2 below). Nothing
            // here sets it back to true, so later calls on the same instance stay single-select.
            if(maxSelectNum==1){
                isMultiSelect = false;
            }
        }

        // cropMode must also parse as an integer. Only 1 changes anything, and other values leave
        // cropping as it was on this instance.
        int crop = Integer.valueOf(cropMode);
        if(1==crop){
            //支持裁剪
            isCropEnabled = true;
            // Cropping is fixed to a square 1:1 ratio whenever it is enabled.
            aspectRatioX = 1;
            aspectRatioY = 1;
        }

        // Only type 2 switches to video. Any other value keeps the current type, including one
        // set by an earlier call.
        if(mediaType==2) {
            //选择视频
            mimeType = com.luck.picture.lib.config.PictureMimeType.ofVideo();
        }

        // Both branches pass the same picker options. The second branch also passes
        // openClickSound(false) and opens the camera instead of the gallery.
        if(isShowCamera) {
            //启动图片选择功能
            PictureSelector.create(context)
                    .openGallery(mimeType)//图片或视频
                    .theme(pictureStyle)//编辑等界面的样式
                    .maxSelectNum(maxSelectNum)   // 最大图片选择数量
                    .imageSpanCount(1)    // 每行显示个数
                    .multiSelectMode(4)// 图片或视频多选的方式
                    .selectionMode(isMultiSelect?2:1) //多选 or 单选
                    .previewImage(isPreviewImage)  // 是否可预览图片
                    .previewVideo(isPreviewVideo) // 是否可预览视频
                    .compress(enableCompress)// 是否压缩
                    .videoQuality(3)    // 视频录制质量
                    .showCameraButton(isCameraEnabled)// 是否显示 显示拍照按钮
                    .enableCamera(true) // 开启拍照功能
                    .enableCrop(isCropEnabled)// 是否裁剪
                    .circleCrop(isCircleCrop)//是否圆形裁剪
                    .gridColumnCount(gridSpanCount)//图块下面显示的列数
                    .cropWH(160, 160)// 裁剪宽、高(单位px)
                    .withAspectRatio(aspectRatioX, aspectRatioY)//长宽比Ratio
                    .isGif(isGifHidden?false:true)// 是否显示gif图片
                    .singleCrop(isSingleCrop) //是否允许单独编辑按钮
                    .animatedCrop(isAnimatedCrop)//是否有动画效果
                    .freeStyleCrop(isFreeCrop)//是否选择自由模式
                    .showTitle(isPreviewTitle)//是否显示标题
                    .showBottomControls(isPreviewBarShown)//是否显示下方控制栏
                    .showCameraOnTop(isShowCameraBar)//是否在图片选择列表上方显示照相按钮?
                    .selectionMedia(selectedMedia)// 是否传入已选图片
                    .forResult(0x00000bc);//结果回调onActivityResult code
        }else{
            //启动图片选择功能
            PictureSelector.create(context)
                    .openCamera(mimeType)//图片或视频
                    .theme(pictureStyle)//编辑等界面的样式
                    .maxSelectNum(maxSelectNum)   // 最大图片选择数量
                    .imageSpanCount(1)    // 每行显示个数
                    .selectionMode(isMultiSelect?2:1) //多选 or 单选
                    .previewImage(isPreviewImage)  // 是否可预览图片
                    .previewVideo(isPreviewVideo) // 是否可预览视频
                    .compress(enableCompress)// 是否压缩
                    .videoQuality(3)    // 视频录制质量
                    .showCameraButton(isCameraEnabled)// 是否显示 显示拍照按钮
                    .enableCrop(isCropEnabled)// 是否裁剪
                    .circleCrop(isCircleCrop)//是否圆形裁剪
                    .gridColumnCount(gridSpanCount)//图块下面显示的列数
                    .cropWH(160, 160)
                    .withAspectRatio(aspectRatioX, aspectRatioY)
                    .isGif(isGifHidden?false:true)// 是否显示gif图片
                    .singleCrop(isSingleCrop) //是否支持每一个图片的编辑
                    .animatedCrop(isAnimatedCrop)//是否有动画效果
                    .freeStyleCrop(isFreeCrop)//是否选择自由模式
                    .showTitle(isPreviewTitle)//是否显示标题
                    .showBottomControls(isPreviewBarShown)//是否显示下方控制栏
                    .showCameraOnTop(isShowCameraBar)//是否在图片选择列表上方显示照相按钮?
                    .selectionMedia(selectedMedia)// 是否传入已选图片
                    .openClickSound(false)
                    .forResult(0x00000bc);//结果回调onActivityResult code
        }
    }

}
