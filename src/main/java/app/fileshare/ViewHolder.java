package app.fileshare;

import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * The views of one row of the inbound file list, kept as the row's tag so a recycled row is bound
 * without looking them up again.
 */
public final class ViewHolder {
    public ImageView thumbnail;
    /** Play mark shown over the thumbnail of a video. */
    public ImageView videoIcon;
    public TextView nameText;
    public TextView statusText;
    public TextView detailText;
    /** The bound item's background load, disposed when the row is bound again. */
    public Disposable infoTask;
}
