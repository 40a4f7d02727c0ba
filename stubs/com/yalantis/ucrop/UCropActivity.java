// Stands in for uCrop (com.yalantis.ucrop, not served): the crop screen. Shows the source image under
// its crop frame; Done writes the cropped image as JPEG to the output uri and returns RESULT_OK with
// it; a source that cannot be loaded or written returns UCrop.RESULT_ERROR.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.yalantis.ucrop.view.UCropView;

public class UCropActivity extends Activity {

    public UCropView cropView;
    public Button doneButton;
    private Uri outputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri inputUri = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        outputUri = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        cropView = new UCropView(this);
        root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        doneButton = new Button(this);
        doneButton.setText(android.R.string.ok);
        doneButton.setOnClickListener(v -> cropAndSaveImage());
        root.addView(doneButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        if (inputUri == null || outputUri == null) {
            setResultError(new NullPointerException("Both input and output Uri must be specified"));
            return;
        }
        cropView.getCropImageView().setTransformImageListener(this::setResultError);
        cropView.getCropImageView().setImageUri(inputUri, outputUri);
    }

    public void cropAndSaveImage() {
        try {
            cropView.getCropImageView().cropAndSaveImage(outputUri);
            // The result carries only the output uri. uCrop's UCropActivity also returns the crop
            // aspect ratio, size and offsets, and it crops on a background task; here the crop
            // runs on the click's thread.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, outputUri));
            finish();
        } catch (Exception x) {
            setResultError(x);
        }
    }

    private void setResultError(Exception error) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, error));
        finish();
    }
}
