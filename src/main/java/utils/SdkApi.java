package utils;

import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reads typed extras from an intent with the API that the running release offers: the typed
 * getters from API 33 on, the deprecated untyped ones before.
 */
public final class SdkApi {
    private SdkApi() {
    }

    @SuppressWarnings("deprecation")
    public static <T extends Parcelable> T customGetParcelableExtra(Intent intent, String name, Class<T> type) {
        if (Build.VERSION.SDK_INT >= 33) {
            return intent.getParcelableExtra(name, type);
        }
        Parcelable value = intent.getParcelableExtra(name);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    @SuppressWarnings({"deprecation", "unchecked"})
    public static <T extends Parcelable> ArrayList<T> customGetParcelableArrayListExtra(Intent intent, String name) {
        if (Build.VERSION.SDK_INT >= 33) {
            return (ArrayList<T>) intent.getParcelableArrayListExtra(name, Parcelable.class);
        }
        return intent.getParcelableArrayListExtra(name);
    }

    @SuppressWarnings("deprecation")
    public static <T extends Serializable> T customGetSerializableExtra(Intent intent, String name, Class<T> type) {
        if (Build.VERSION.SDK_INT >= 33) {
            return intent.getSerializableExtra(name, type);
        }
        Serializable value = intent.getSerializableExtra(name);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
