package com.zendavex.tfrecorder;

import android.database.sqlite.SQLiteDatabase;

import androidx.core.content.FileProvider;

import com.zendavex.tfrecorder.database.DomainObjectDataMapper;
import com.zendavex.tfrecorder.model.TFRecorderEventi;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Statics outlive a Robolectric test, which gets a new data folder each time: the mappers'
 * database handle, the recording singleton and FileProvider's cached roots. Each test starts and
 * ends without them.
 */
public class FreshAppState extends ExternalResource {

    @Override
    protected void before() {
        reset();
    }

    @Override
    protected void after() {
        reset();
    }

    private static void reset() {
        SQLiteDatabase db = ReflectionHelpers.getStaticField(DomainObjectDataMapper.class, "dataBase");
        if (db != null) {
            db.close();
        }
        ReflectionHelpers.setStaticField(DomainObjectDataMapper.class, "dataBase", null);
        ReflectionHelpers.setStaticField(TFRecorderEventi.class, "sInstance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }
}
