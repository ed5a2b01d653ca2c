/*
 * Replacement for the ImagePicker library's builder, which no registry here serves. It keeps its
 * settings in the intent of ImagePickerActivity, and start() opens that activity for the request
 * code set; the chosen images come back under the extra ImagePickerImages.
 */
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Gathers the picker's options as extras on one intent, with each setter returning the builder so
 * calls can be chained, while the request code is kept apart in a field; start() launches the
 * activity with that intent and that code, which stays 0 when setRequestCode is never called.
 */
public class ImagePicker {

    private final Activity activity;
    private final Intent intent;
    private int requestCode;

    private ImagePicker(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, ImagePickerActivity.class);
    }

    public static ImagePicker with(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker setToolbarColor(String color) {
        intent.putExtra("toolbarColor", color);
        return this;
    }

    public ImagePicker setStatusBarColor(String color) {
        intent.putExtra("statusBarColor", color);
        return this;
    }

    public ImagePicker setToolbarTextColor(String color) {
        intent.putExtra("toolbarTextColor", color);
        return this;
    }

    public ImagePicker setToolbarIconColor(String color) {
        intent.putExtra("toolbarIconColor", color);
        return this;
    }

    public ImagePicker setProgressBarColor(String color) {
        intent.putExtra("progressBarColor", color);
        return this;
    }

    public ImagePicker setBackgroundColor(String color) {
        intent.putExtra("backgroundColor", color);
        return this;
    }

    public ImagePicker setCameraOnly(boolean cameraOnly) {
        intent.putExtra("cameraOnly", cameraOnly);
        return this;
    }

    public ImagePicker setMultipleMode(boolean multipleMode) {
        intent.putExtra(ImagePickerActivity.MULTIPLE_MODE, multipleMode);
        return this;
    }

    public ImagePicker setFolderMode(boolean folderMode) {
        intent.putExtra("folderMode", folderMode);
        return this;
    }

    public ImagePicker setShowCamera(boolean showCamera) {
        intent.putExtra("showCamera", showCamera);
        return this;
    }

    public ImagePicker setFolderTitle(String title) {
        intent.putExtra("folderTitle", title);
        return this;
    }

    public ImagePicker setImageTitle(String title) {
        intent.putExtra(ImagePickerActivity.IMAGE_TITLE, title);
        return this;
    }

    public ImagePicker setDoneTitle(String title) {
        intent.putExtra("doneTitle", title);
        return this;
    }

    public ImagePicker setLimitMessage(String message) {
        intent.putExtra("limitMessage", message);
        return this;
    }

    public ImagePicker setMaxSize(int maxSize) {
        intent.putExtra(ImagePickerActivity.MAX_SIZE, maxSize);
        return this;
    }

    public ImagePicker setSavePath(String path) {
        intent.putExtra("savePath", path);
        return this;
    }

    public ImagePicker setAlwaysShowDoneButton(boolean alwaysShowDoneButton) {
        intent.putExtra("alwaysShowDoneButton", alwaysShowDoneButton);
        return this;
    }

    public ImagePicker setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public ImagePicker setKeepScreenOn(boolean keepScreenOn) {
        intent.putExtra(ImagePickerActivity.KEEP_SCREEN_ON, keepScreenOn);
        return this;
    }

    public void start() {
        activity.startActivityForResult(intent, requestCode);
    }
}
