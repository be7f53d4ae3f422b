/*
 * Lets each row of a RecyclerView slide left to reveal a delete button, and reports row taps and
 * delete presses through OnItemClickListener. A touch down records the row under the finger, with
 * its content view, delete button and button width. Horizontal moves then scroll that content
 * between 0 and the button width. On release, velocity or distance picks open or closed, and a
 * Scroller that computeScroll drives on each draw settles the row. The state field links these
 * steps and decides whether the next down picks a new row or closes the open one. Adapters must
 * supply CommonViewHolder rows that hold item_layout and item_delete views.
 */
package com.galsario.android.mylib.views.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import com.galsario.android.mylib.R;

public class DeleteRecyclerView extends RecyclerView {

    /**
     * State cycle: on release, RELEASE_TO_SHOW_DELETE means opening and settles to DELETE_BUTTON;
     * RELEASE_TO_HIDE_DELETE means closing and settles to STATUES_NONE.
     */
    private static final int DELETE_BUTTON = 3;
    private static final int RELEASE_TO_SHOW_DELETE = 2;
    private static final int RELEASE_TO_HIDE_DELETE = 1;
    private static final int STATUES_NONE = 0;
    private View contentView;
    /**
     * Read at each touch down while no row is open; it caps how far the content can scroll and is
     * the distance a close animation travels.
     */
    private int deleteWidth;
    private int lastX;
    private int lastY;
    /**
     * Adapter position of the row touched at the last accepted down; the delete button's click
     * reads this field when it fires, not a copy made earlier.
     */
    private int position;
    /**
     * Only STATUES_NONE lets a down pick a new row, and DELETE_BUTTON makes the next down close
     * the open row. Either release state refuses downs until computeScroll settles it.
     */
    private int state = STATUES_NONE;

    private Context context;

    //消除ACTION_DOWN过程产生的误会。
    private boolean moved;
    //手指拖动的时候不开始。
    private boolean dragging;

    private VelocityTracker velocityTracker;
    private Scroller scroller;
    /**
     * Set at each release so that computeScroll advances the state once the scroller finishes; the
     * close started from a touch down leaves it unset and sets the state itself.
     */
    private boolean animating;
    private TextView deleteButton;
    private OnItemClickListener listener;

    public DeleteRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        scroller = new Scroller(context, new LinearInterpolator());
        this.velocityTracker = VelocityTracker.obtain();

    }

    public DeleteRecyclerView(Context context) {
        this(context, null);
    }

    public DeleteRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        velocityTracker.addMovement(event);
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (state == STATUES_NONE) {
                    View currentView = findChildViewUnder(x, y);
                    // With no row under the finger the down is reported as unhandled, so the rest
                    // of this gesture is normally not delivered here.
                    if (currentView == null) {
                        return false;
                    }
                    // The cast requires the adapter to build CommonViewHolder rows; any other
                    // holder type throws ClassCastException here.
                    CommonViewHolder viewHolder = (CommonViewHolder) getChildViewHolder(currentView);
                    contentView = viewHolder.findView(R.id.item_layout);  //获取content
                    position = viewHolder.getAdapterPosition();
                    deleteButton = viewHolder.findView(R.id.item_delete);  //获取删除按钮
                    // Read on every down because rows are recycled and a view's width is 0 until
                    // it has been laid out.
                    deleteWidth = deleteButton.getWidth();  //获取删除按钮宽度
                    // Each down replaces the button's previous listener. The click snaps the row
                    // shut without animating, then reports the stored position.
                    deleteButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            contentView.scrollTo(0, 0);  //点击删除按钮时,立刻复原删除按钮那块的view
                            state = STATUES_NONE;  //状态改为默认状态
                            if (listener != null) {
                                listener.onDelete(position);  //监听事件的回调处理,这了可以获取当前item的子view的控件,进行删除处理
                            }
                        }
                    });
                } else if (state == DELETE_BUTTON) {
                    scroller.startScroll(contentView.getScrollX(), 0, -deleteWidth, 0, 200);//平滑动画 第一二个参数是开始坐标,第三四个参数是差量
                    invalidate();
                    state = STATUES_NONE;
                    // Returning false drops the rest of this gesture, so the tap that closes a row
                    // is neither scrolled nor reported as a click. The state is already none, so
                    // the next down can pick a row.
                    return false;
                } else {
                    // A down that arrives while a release animation runs is refused until
                    // computeScroll has settled the state.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release counts as a tap only with no horizontal move and no list drag; a
                // cancel is never a tap but settles the row like a release.
                if (!moved && !dragging && event.getAction() == MotionEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.onItemClick(contentView, position); //调用监听事件,处理点击事件,如果拖动了就不处理点击事件,也不弹出derta区域
                    }
                }
                moved = false;
                int newScrollX = 0;
                // A unit of 1000 gives velocity in pixels per second, so the thresholds of 100
                // below mean 100 px/s.
                velocityTracker.computeCurrentVelocity(1000);  //计算1秒之内的移动距离
                float xVelocity = velocityTracker.getXVelocity();  //获取x方向上的移动速度
                float yVelocity = velocityTracker.getYVelocity();  //获取y方向上的移动速度
                int scrollX = contentView.getScrollX();    ////获取X方向的滑动距离,手指抬起是获取
                // Only a fling that is mostly horizontal and at least 100 px/s decides by
                // direction: positive velocity, a rightward fling, closes; negative velocity
                // opens.
                if (Math.abs(xVelocity) > Math.abs(yVelocity) && Math.abs(xVelocity) >= 100) { //手指抬起时，判断X轴速度是否大于100 >= 100
                    if (xVelocity >= 100) {  //手指滑动的方向判断 >100 , <-100 ,其他
                        //关闭
                        newScrollX = -scrollX;
                        state = RELEASE_TO_HIDE_DELETE;  //滑到init
                    } else if (xVelocity <= -100) {
                        //打开
                        newScrollX = deleteWidth - scrollX;
                        state = RELEASE_TO_SHOW_DELETE;  //显示删除状态
                    }
                } else {
                    // Example: with deleteWidth 200, a slow release at scrollX 120 opens,
                    // animating from 120 to 200 with newScrollX 80; at scrollX 90 it closes with
                    // newScrollX -90.
                    if (scrollX >= (deleteWidth / 2)) {  //没有速度的时候,根据滑动距离判断显示还是关闭
                        //打开
                        newScrollX = deleteWidth - scrollX;
                        state = RELEASE_TO_SHOW_DELETE;
                    } else {
                        //关闭
                        newScrollX = -scrollX;
                        state = RELEASE_TO_HIDE_DELETE;
                    }
                }
                // The scroller only computes positions; invalidate triggers computeScroll, which
                // applies them over the 200 ms.
                scroller.startScroll(scrollX, 0, newScrollX, 0, 200);
                animating = true;
                invalidate();
                // Clearing the tracker keeps this gesture's samples out of the next gesture's
                // velocity.
                velocityTracker.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                // dX is positive when the finger moves left, which scrolls the content left and
                // exposes the button on its right.
                int dX = lastX - x;
                int dY = lastY - y;
                // Reuses the scrollX declared in the release case, since all cases of a switch
                // share one scope.
                scrollX = contentView.getScrollX();  //获取X方向的滑动距离
                // A mostly vertical move falls through to the list's own scrolling.
                if (Math.abs(dX) > Math.abs(dY)) {    //判断我滑动
                    moved = true;
                    // Example: with deleteWidth 200, scrollX 190 and dX 20 the sum is 210, so the
                    // content pins at 200. These early returns skip both super and the lastX/lastY
                    // update, so the next move measures from the point recorded before the clamp.
                    if (scrollX + dX >= deleteWidth) {  //不让滑动scrollx 大于删除区域
                        contentView.scrollTo(deleteWidth, 0);  //检查修正值的合法性,防止越界等非法情况
                        return true;
                    } else if (scrollX + dX <= 0) {  //不让滑动 小于0
                        contentView.scrollTo(0, 0);
                        return true;
                    }
                    contentView.scrollBy(dX, 0);
                }
                break;
            default:
                break;
        }
        // Every event that reaches here, the down included, becomes the reference point for the
        // next move's delta.
        lastX = x;
        lastY = y;
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {  //监测scroller 状态   返回true的时候表示动画没有执行完成
            // 更新inner View的位置
            contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // 刷新
            invalidate();
        } else if (animating) {  //如果动画执行完毕,
            // Runs once per release animation and turns the pending release state into its settled
            // state.
            animating = false;
            if (state == RELEASE_TO_HIDE_DELETE) {
                state = STATUES_NONE;  //滑动完毕修改成默认状态
            }
            if (state == RELEASE_TO_SHOW_DELETE) {
                state = DELETE_BUTTON;  //滑动完毕,修改成显示状态
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A list attached again gets a new tracker for the one released at detach.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the tracker obtained in the constructor or at attach.
        velocityTracker.recycle();
        velocityTracker = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        switch (state) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                // Set while the list itself is being dragged, so the release after a vertical
                // scroll is not reported as a tap.
                dragging = true;
                break;
            default:
                dragging = false;
        }
    }

    /**
     * Only one listener is kept; with none set, both callbacks are skipped.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /**
         * item的点击事件
         *
         * @param contentView
         * @param position
         */
        void onItemClick(View contentView, int position);

        /**
         * 跟删除有关的回调接口
         *
         * @param position
         */
        void onDelete(int position);
    }

}
