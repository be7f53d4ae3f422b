// Stand-in for the picture picker library's picker screen: a list, built in code, of the device's
// image or video files under the shared Pictures, Movies and DCIM folders. The user ticks up to the
// maximum count and 确定 returns their paths; back returns RESULT_CANCELED.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PictureSelectorActivity extends Activity {

    static final String EXTRA_MIME_TYPE = "com.luck.picture.lib.MIME_TYPE";
    static final String EXTRA_MAX_COUNT = "com.luck.picture.lib.MAX_COUNT";
    static final String EXTRA_SHOW_GIF = "com.luck.picture.lib.SHOW_GIF";
    static final String EXTRA_SELECTED_PATHS = "com.luck.picture.lib.SELECTED_PATHS";
    static final String EXTRA_RESULT_PATHS = "com.luck.picture.lib.RESULT_PATHS";

    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif"};
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "3gpp", "mkv", "webm", "mov", "avi", "m4v", "ts"};
    /** Folder depth searched below each shared folder; also stops link loops. */
    private static final int MAX_DEPTH = 8;

    private int maxCount;
    private final List<File> files = new ArrayList<>();
    private final List<String> picked = new ArrayList<>();
    private ListView listView;
    private Button okButton;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        final boolean video = intent.getIntExtra(EXTRA_MIME_TYPE, PictureMimeType.ofImage())
                == PictureMimeType.ofVideo();
        final boolean showGif = intent.getBooleanExtra(EXTRA_SHOW_GIF, true);
        maxCount = Math.max(1, intent.getIntExtra(EXTRA_MAX_COUNT, 1));
        final ArrayList<String> preselected = intent.getStringArrayListExtra(EXTRA_SELECTED_PATHS);

        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText(video ? "选择视频" : "选择图片");
        title.setTextSize(18);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        emptyView = new TextView(this);
        emptyView.setText("正在查找文件…");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setPadding(pad, pad, pad, pad);
        root.addView(emptyView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        listView = new ListView(this);
        listView.setChoiceMode(maxCount == 1 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setEmptyView(emptyView);
        root.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        okButton = new Button(this);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(EXTRA_RESULT_PATHS, new ArrayList<>(picked));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(okButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        updateButton();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTicked(position);
            }
        });

        setContentView(root);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<File> found = findFiles(video ? VIDEO_EXTENSIONS : IMAGE_EXTENSIONS, showGif);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            showFiles(found, preselected);
                        }
                    }
                });
            }
        }, "picker-scan").start();
    }

    private void showFiles(List<File> found, List<String> preselected) {
        files.clear();
        files.addAll(found);
        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.getName());
        }
        int rowLayout = maxCount == 1 ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice;
        listView.setAdapter(new ArrayAdapter<>(this, rowLayout, names));
        emptyView.setText("没有找到文件");
        if (preselected != null) {
            for (int i = 0; i < files.size() && picked.size() < maxCount; i++) {
                String path = files.get(i).getAbsolutePath();
                if (preselected.contains(path)) {
                    listView.setItemChecked(i, true);
                    picked.add(path);
                }
            }
        }
        updateButton();
    }

    /** Keeps picked in the order ticked, and refuses a tick past the maximum. */
    private void onTicked(int position) {
        String path = files.get(position).getAbsolutePath();
        boolean checked = listView.isItemChecked(position);
        if (maxCount == 1) {
            picked.clear();
            if (checked) {
                picked.add(path);
            }
        } else if (!checked) {
            picked.remove(path);
        } else if (picked.size() >= maxCount) {
            listView.setItemChecked(position, false);
            Toast.makeText(this, "最多选择" + maxCount + "个", Toast.LENGTH_SHORT).show();
        } else {
            picked.add(path);
        }
        updateButton();
    }

    private void updateButton() {
        okButton.setText("确定(" + picked.size() + "/" + maxCount + ")");
        okButton.setEnabled(!picked.isEmpty());
    }

    /** Matching files under Pictures, Movies and DCIM, newest first, each listed once. */
    private static List<File> findFiles(String[] extensions, boolean showGif) {
        Set<String> seen = new LinkedHashSet<>();
        List<File> result = new ArrayList<>();
        String[] folders = {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES,
                Environment.DIRECTORY_DCIM};
        for (String folder : folders) {
            collect(Environment.getExternalStoragePublicDirectory(folder), extensions, showGif,
                    0, seen, result);
        }
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long d = b.lastModified() - a.lastModified();
                return d > 0 ? 1 : d < 0 ? -1 : a.getName().compareTo(b.getName());
            }
        });
        return result;
    }

    private static void collect(File dir, String[] extensions, boolean showGif, int depth,
                                Set<String> seen, List<File> out) {
        if (dir == null || depth > MAX_DEPTH) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Hidden entries (e.g. .thumbnails) hold caches, not the user's media.
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, extensions, showGif, depth + 1, seen, out);
            } else if (matches(child.getName(), extensions, showGif)
                    && seen.add(child.getAbsolutePath())) {
                out.add(child);
            }
        }
    }

    private static boolean matches(String name, String[] extensions, boolean showGif) {
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.US);
        if (!showGif && ext.equals("gif")) {
            return false;
        }
        for (String e : extensions) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }
}
