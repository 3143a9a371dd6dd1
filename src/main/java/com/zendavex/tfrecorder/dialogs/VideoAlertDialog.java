/*
 * Plays a video whose path comes from the VIDEO_URI parameter, and returns a plain confirm or
 * cancel result. setView inflates the layout and stores the video view. It starts playback at once
 * when permission to read external storage is already granted; otherwise it asks for it, and
 * onRequestPermissionsResult starts playback if the answer grants it. setTitle writes into a text
 * view found in setView, so setView must run first. Neither button sends any data.
 */
package com.zendavex.tfrecorder.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.zendavex.tfrecorder.R;

public class VideoAlertDialog extends AlertDialog {
    private static final String TAG="FragmentVideoAlerDiag";
    public static final  String VIDEO_URI="video_uri";


    private TextView mTitleTxVw;
    private VideoView mVideoPicker;
    /**
     * Path handed to setVideoPath. setUpInputForm reads it, but setView reads it again, so the
     * value read in setView is the one played.
     */
    private String mInputStringUri;




    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // On fresh creation the path is read early. On re-creation restoreStato does nothing, and
        // setView reads the path again anyway.
        if (savedInstanceState == null) {
            setUpInputForm();
        } else {
            restoreStato(savedInstanceState);
        }
        return null;

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    private void setUpInputForm(){
        if (getAltriPar() != null) {
            mInputStringUri = (String )(getAltriPar().get(VIDEO_URI));
        }
        return;
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }


    @Override
    protected void  setView(androidx.appcompat.app.AlertDialog.Builder builder) {
        View view =  LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_video,null);

        mTitleTxVw = view.findViewById(R.id.video_dialog_title);

        mVideoPicker = view.findViewById(R.id.videoPicker);

        builder.setView(view);

        mInputStringUri = (String) getAltriPar().get(VIDEO_URI);

        // The request is asynchronous, so playback starts in onRequestPermissionsResult once the
        // user answers. The 1 is the request code handed back with the result.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            mVideoPicker.setVideoPath(mInputStringUri);
            mVideoPicker.start();
        } else {
            requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Playback starts only on this dialog's request code, a granted first result and a video
        // view already stored by setView. A denied or empty answer leaves the video stopped while
        // the dialog stays open.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && mVideoPicker != null) {
            mVideoPicker.setVideoPath(mInputStringUri);
            mVideoPicker.start();
        }
    }



    private void restoreStato(Bundle bundle) {
        return ;
    }


    @Override
    protected void setTitle(androidx.appcompat.app.AlertDialog.Builder builder) {
        // Throws if setView has not yet set mTitleTxVw.
        mTitleTxVw.setText(getTitle());
    }

    @Override
    protected void setMessage(androidx.appcompat.app.AlertDialog.Builder builder) {
        return;
    }

    @Override
    protected void setButton(androidx.appcompat.app.AlertDialog.Builder builder) {
        //positive button
        builder.setPositiveButton(R.string.dialog_button_conferma, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Confirm returns RESULT_OK with no data, so the caller learns only which button
                // was pressed.
                sendResult(Activity.RESULT_OK, null);
            }
        });

// negative button
        builder.setNegativeButton(R.string.dialog_button_annulla, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sendResult(Activity.RESULT_CANCELED, null);
            }
        });
    }

}
