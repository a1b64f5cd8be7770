/*
 * Lists the device's picture files, lets the user tick them in a grid and returns the ticked paths
 * to the caller. onCreate reads the two extras, loads the paths, and then wires up the grid and
 * the done button. The click handler and the adapter both read the shared imagePaths and
 * selectedPaths lists, so a change to the selection shows up once the adapter is notified. In
 * single mode the first tap ends the screen; in multi mode the done button does, and the up arrow
 * leaves without a result.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;

import java.io.File;
import java.util.ArrayList;

/**
 * Picture picker: the device's pictures (MediaStore, newest first) in a grid. The caller passes
 * max_select_count and select_count_mode (1 ticks several, 0 takes the first tap); the chosen
 * paths go back under select_result with RESULT_OK.
 */
public class CustomMultiImageSelectorActivity extends AppCompatActivity {

    private Context context;
    /**
     * Newest first; a grid position is an index into this list.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Kept in tap order, which is the order returned; in multi mode it never holds more than
     * maxCount paths.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private int maxCount;
    private boolean multiSelect;
    private Button doneButton;
    private ImageGridAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_multi_image_selector);
        SJExApi.setTransparentStatusBar(this);
        context = this;

        maxCount = getIntent().getIntExtra("max_select_count", 9);
        // With no extra the screen is multi-select, and any value other than 1 means single.
        multiSelect = getIntent().getIntExtra("select_count_mode", 1) == 1;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity_image_selector);
        toolbar.setTitle("选择图片");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        FrameLayout topBar = (FrameLayout) findViewById(R.id.ll_top_bar);
        SJExApi.setStatusBarPadding(context, topBar);
        SJExApi.applyThemeToView(this, topBar);

        // Must run before the empty text and the adapter are set up, since both read imagePaths.
        loadImages();
        TextView emptyText = (TextView) findViewById(R.id.tv_image_selector_empty);
        emptyText.setVisibility(imagePaths.isEmpty() ? View.VISIBLE : View.GONE);

        GridView gridView = (GridView) findViewById(R.id.gv_image_selector);
        gridAdapter = new ImageGridAdapter();
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = imagePaths.get(position);
                // Single mode replaces any earlier pick and returns at once, without redrawing the
                // grid.
                if (!multiSelect) {
                    selectedPaths.clear();
                    selectedPaths.add(path);
                    returnSelection();
                    return;
                }
                // Unticking is allowed even at the limit; only a new tick is refused.
                if (selectedPaths.contains(path)) {
                    selectedPaths.remove(path);
                } else if (selectedPaths.size() >= maxCount) {
                    SJExApi.showShortToast(context, "最多只能选择" + maxCount + "张图片");
                    return;
                } else {
                    selectedPaths.add(path);
                }
                // Redraws every cell so the tick marks follow selectedPaths.
                gridAdapter.notifyDataSetChanged();
                updateDoneButton();
            }
        });

        doneButton = (Button) findViewById(R.id.btn_image_selector_done);
        doneButton.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        // Shows the count at the start, for example "完成(0/9)" with the default limit; in single
        // mode the button is hidden but still set.
        updateDoneButton();
    }

    /**
     * Reads the paths of the pictures on the device; files no longer there are left out.
     */
    private void loadImages() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor leaves the list empty, so the empty text shows.
            if (cursor == null) {
                return;
            }
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column);
                // Skips rows with no path and rows whose file is gone, so the grid holds only
                // files that exist when the screen opens.
                if (path != null && new File(path).exists()) {
                    imagePaths.add(path);
                }
            }
        } catch (Exception e) {
            // A failure partway through keeps the paths already added, and the screen still opens.
            e.printStackTrace();
        } finally {
            // The cursor is closed in every case, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void updateDoneButton() {
        doneButton.setText("完成(" + selectedPaths.size() + "/" + maxCount + ")");
    }

    private void returnSelection() {
        Intent data = new Intent();
        // This may be empty: in multi mode the done button returns RESULT_OK with no paths when
        // nothing is ticked.
        data.putStringArrayListExtra("select_result", selectedPaths);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishes without setResult, so the caller gets RESULT_CANCELED and no data.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled cells are reused, and only a new cell is inflated.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_image_selector, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.iv_image_selector);
            ImageView check = (ImageView) convertView.findViewById(R.id.iv_image_selector_check);
            String path = imagePaths.get(position);
            // Glide loads the file into the cell and shows the sj_eeeeee color until the image is
            // ready.
            Glide.with(context).load(new File(path)).placeholder(R.color.sj_eeeeee).into(image);
            check.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
            // Recomputed on each draw from selectedPaths, so a recycled cell never keeps an old
            // tick.
            check.setImageResource(selectedPaths.contains(path) ? R.drawable.checked : R.drawable.unchecked);
            return convertView;
        }
    }
}
