package com.zendavex.tfrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.zendavex.tfrecorder.database.EndUserAgreementDataMapper;
import com.zendavex.tfrecorder.fragment.FragmentCheckAgreement;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshStartShowsAgreementThenMainScreen() {
        TFRecorderActivityMain activity = Robolectric.setupActivity(TFRecorderActivityMain.class);
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.findViewById(R.id.accetto));

        ((CheckBox) activity.findViewById(R.id.privacy_check)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.terms_and_conditions_check)).setChecked(true);
        activity.findViewById(R.id.accetto).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(FragmentCheckAgreement.isAgreementApproved());
        assertEquals(2, new EndUserAgreementDataMapper(activity).getAllObject(null, null, null).size());
        View registra = activity.findViewById(R.id.registra_sessione);
        assertNotNull(registra);
        assertTrue(registra.isShown());
        assertTrue(activity.findViewById(R.id.risultati).isShown());
    }
}
