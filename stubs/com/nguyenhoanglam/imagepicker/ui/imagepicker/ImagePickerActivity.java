/*
 * Replacement for the ImagePicker library's picker screen, which no registry here serves. It lets
 * the user choose images through the system's image chooser (several in multiple mode, at most the
 * max size), copies content that is not a file into the app's cache, and returns the images, with
 * RESULT_OK, as an ArrayList of Image under the extra ImagePickerImages. Nothing chosen: RESULT_CANCELED.
 */
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

public class ImagePickerActivity extends Activity {

    static final String MULTIPLE_MODE = "multipleMode";
    static final String MAX_SIZE = "maxSize";
    static final String IMAGE_TITLE = "imageTitle";
    static final String KEEP_SCREEN_ON = "keepScreenOn";
    private static final int PICK_IMAGES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(KEEP_SCREEN_ON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(MULTIPLE_MODE, false));
            // Unlike the ImagePicker library, which shows its own in-app grid of images, this stub
            // hands picking to the system chooser through ACTION_GET_CONTENT, so the title extra
            // only labels that chooser and the picker screen, folders and camera of the library
            // never appear.
            startActivityForResult(Intent.createChooser(pick, getIntent().getStringExtra(IMAGE_TITLE)), PICK_IMAGES);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        int max = getIntent().getBooleanExtra(MULTIPLE_MODE, false) ? getIntent().getIntExtra(MAX_SIZE, Integer.MAX_VALUE) : 1;
        ArrayList<Image> images = new ArrayList<>();
        for (Uri uri : uris.subList(0, Math.min(max, uris.size()))) {
            try {
                images.add(new Image(toFile(uri).getAbsolutePath()));
            } catch (IOException e) {
                Log.d("logevent", "image not readable: " + uri + " " + e);
            }
        }
        if (images.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", images));
        }
        finish();
    }

    private File toFile(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File folder = new File(getCacheDir(), "ImagePicker");
        folder.mkdirs();
        File file = File.createTempFile("image", extension != null ? "." + extension : null, folder);
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("no content");
            }
            Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }
}
