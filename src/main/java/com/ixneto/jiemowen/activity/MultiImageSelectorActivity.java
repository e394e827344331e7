/*
 * A grid picker over the device's images. onCreate reads the options from the intent, sets up the
 * done button and grid, then loadImages fills mImages from the media store on a background thread.
 * Taps either return one path at once (single mode) or toggle membership in mSelected up to mMax
 * (multi mode), and the done button returns the selection. A camera cell, when shown, sits at
 * position 0, and every index into mImages is shifted by one for it. A photo from the camera is
 * looked up through its media store row and returned together with the current selection.
 */
package com.ixneto.jiemowen.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's storage (MediaStore, newest first), or takes one with the
 * camera, and returns their file paths as RESULT_OK with the extra "select_result".
 * Extras: "show_camera" puts a camera cell first; "max_select_count" (default 9);
 * "select_count_mode" 0 = single (a tap returns that picture), 1 = multi (taps toggle, the done
 * button returns); "default_list" = paths selected at start.
 */
public class MultiImageSelectorActivity extends Activity {

    private static final int REQUEST_CAMERA = 100;

    /**
     * Filled once, on the UI thread, by loadImages; the adapter reads it on the same thread.
     */
    private List<String> mImages = new ArrayList<String>();
    /**
     * In multi mode this list is returned as the result; it is a copy, so toggles never change the
     * caller's default_list.
     */
    private ArrayList<String> mSelected;
    private boolean mShowCamera;
    private boolean mMulti;
    private int mMax;
    private Button mBtnDone;
    private BaseAdapter mAdapter = new ImageAdapter();
    /** Where the camera writes its picture; a new MediaStore row. */
    private Uri mCameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_image_selector);
        Intent intent = getIntent();
        mShowCamera = intent.getBooleanExtra("show_camera", false);
        mMax = intent.getIntExtra("max_select_count", 9);
        // With no extra the mode defaults to 1, so multi selection is the default.
        mMulti = intent.getIntExtra("select_count_mode", 1) == 1;
        ArrayList<String> defaults = intent.getStringArrayListExtra("default_list");
        mSelected = defaults == null ? new ArrayList<String>() : new ArrayList<String>(defaults);

        mBtnDone = (Button) findViewById(R.id.btn_select_done);
        // Single mode needs no done button, since the first tap returns.
        mBtnDone.setVisibility(mMulti ? View.VISIBLE : View.GONE);
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(mSelected);
            }
        });
        // The label shows the preselected count from the start, e.g. 2 of 9.
        updateDone();

        GridView grid = (GridView) findViewById(R.id.grid_images);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mShowCamera && position == 0) {
                    openCamera();
                    return;
                }
                // getItem removes the camera offset, so position 1 with the camera shown is the
                // first picture.
                String path = (String) mAdapter.getItem(position);
                if (!mMulti) {
                    ArrayList<String> one = new ArrayList<String>();
                    one.add(path);
                    // Single mode returns only the tapped path; any default_list is left out.
                    finishWith(one);
                } else {
                    // A tap unselects a selected picture, or selects it while under the limit.
                    if (!mSelected.remove(path)) {
                        // At the limit checkMax has already shown the toast, so the tap is simply
                        // dropped.
                        if (!checkMax()) {
                            return;
                        }
                        mSelected.add(path);
                    }
                    updateDone();
                    // Redraws the grid so the check marks follow mSelected.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        // Started after the adapter is set; until the query finishes the grid shows only the
        // camera cell, if any.
        loadImages();
    }

    /**
     * Queries the paths off the main thread, then shows them.
     */
    private void loadImages() {
        new Thread() {
            @Override
            public void run() {
                final List<String> paths = new ArrayList<String>();
                // SIZE > 0 skips empty rows, such as unfinished camera inserts; DATE_ADDED DESC
                // puts the newest first.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.SIZE + ">0", null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Rows without a file path are skipped, so the adapter never holds null.
                        if (cursor.getString(0) != null) {
                            paths.add(cursor.getString(0));
                        }
                    }
                    cursor.close();
                }
                // The list and adapter are changed only on the UI thread, never from this worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mImages.addAll(paths);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    /**
     * True while one more picture may be selected; otherwise shows the limit.
     */
    private boolean checkMax() {
        // For example, with mMax 9, sizes 0 to 8 allow one more pick and size 9 refuses.
        if (mSelected.size() < mMax) {
            return true;
        }
        Toast.makeText(this, getString(R.string.image_selector_max, mMax), Toast.LENGTH_SHORT).show();
        return false;
    }

    private void updateDone() {
        // The string resource takes two format arguments: the count selected and the maximum.
        mBtnDone.setText(getString(R.string.image_selector_done, mSelected.size(), mMax));
    }

    private void openCamera() {
        // Single mode needs no room check, because the photo is returned on its own.
        if (mMulti && !checkMax()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The insert creates an empty media row for the camera to write into; if it gives null,
        // onActivityResult returns early without finishing.
        mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * A picture taken is added to the selection, which is returned at once; a cancelled one is
     * deleted again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored.
        if (requestCode != REQUEST_CAMERA || mCameraUri == null) {
            return;
        }
        if (resultCode != RESULT_OK) {
            // Removes the empty row openCamera created, so a cancelled capture leaves no blank
            // entry in the media store.
            getContentResolver().delete(mCameraUri, null, null);
            return;
        }
        // Multi mode appends the photo to the current selection; single mode returns it alone.
        ArrayList<String> result = mMulti ? mSelected : new ArrayList<String>();
        Cursor cursor = getContentResolver().query(mCameraUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The new row's DATA column holds the file path the camera wrote; if the row
                // cannot be read, the result is returned without the photo.
                result.add(cursor.getString(0));
            }
            cursor.close();
        }
        finishWith(result);
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        finish();
    }

    /**
     * The camera cell (first, when shown) has its own view type, so it is never recycled as a
     * picture cell.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the camera when it is shown.
            return mImages.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(mShowCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two types: 0 is the camera cell, 1 is a picture.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return mShowCamera && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Both cell types use one layout; the visibility of its children is reset on every
                // bind, so a recycled view never keeps the other type's state.
                convertView = getLayoutInflater().inflate(R.layout.item_image_selector, parent, false);
            }
            boolean camera = getItemViewType(position) == 0;
            View check = convertView.findViewById(R.id.img_check);
            convertView.findViewById(R.id.tv_camera).setVisibility(camera ? View.VISIBLE : View.GONE);
            // Check marks appear only in multi mode and never on the camera cell.
            check.setVisibility(camera || !mMulti ? View.GONE : View.VISIBLE);
            if (!camera) {
                String path = (String) getItem(position);
                // Selection state is read from mSelected on every bind, so recycled cells show the
                // right mark.
                check.setSelected(mSelected.contains(path));
                // The raw file path goes to GlobalManager.displaySdImage for loading into the
                // picture view.
                GlobalManager.displaySdImage(path, (ImageView) convertView.findViewById(R.id.img_picture));
            }
            return convertView;
        }
    }
}
