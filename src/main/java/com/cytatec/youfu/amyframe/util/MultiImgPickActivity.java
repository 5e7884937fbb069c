/*
 * Relays a multi-image pick. onCreate forwards the requested maximum (9 when none is given) to
 * DiySelectImageActivity with album mode on. onActivityResult turns the returned "selectList" of
 * ImageModel into plain path strings and finishes. Any other outcome, such as a cancel, another
 * request code or no data, ends with RESULT_CANCELED, so the caller sees "select_result" only on
 * success.
 */
package com.cytatec.youfu.amyframe.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cytatec.youfu.module.img_select.DiySelectImageActivity;
import com.cytatec.youfu.module.img_select.adapter.ImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Behind FileUtil.getMultiImgs: opens the app's picture picker (DiySelectImageActivity) and hands
 * its pick back as the paths in "select_result", with the caller's tag in "TAG_FROM".
 */
public class MultiImgPickActivity extends Activity {

    static final String EXTRA_MAX = "max";
    static final String EXTRA_TAG_FROM = "TAG_FROM";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after a recreation the picker is already open and its result
        // still arrives here, so starting it again would open a second picker.
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, DiySelectImageActivity.class);
            intent.putExtra("maxpic", getIntent().getIntExtra(EXTRA_MAX, 9));
            intent.putExtra("isalbum", true);
            startActivityForResult(intent, PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = new ArrayList<>();
            // A missing list still gives RESULT_OK, with an empty path list rather than a cancel.
            List<ImageModel> list = (List<ImageModel>) data.getSerializableExtra("selectList");
            if (list != null) {
                for (ImageModel m : list) {
                    paths.add(m.getImageUrl());
                }
            }
            Intent result = new Intent();
            result.putStringArrayListExtra("select_result", paths);
            result.putExtra(EXTRA_TAG_FROM, getIntent().getStringExtra(EXTRA_TAG_FROM));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
