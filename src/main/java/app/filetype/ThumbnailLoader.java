/*
 * Loads bitmaps for an image-loading pipeline, and sourceType chooses which kind of source an
 * instance serves. canHandle accepts or refuses a request from its URI, and load then builds an
 * ImageResult. Content URIs give a raw byte source, android.resource URIs give a decoded resource
 * bitmap, and local media files give a generated thumbnail or a type icon. composeThumbnail is the
 * helper load uses to put a play icon over file thumbnails.
 */
package app.filetype;

import stream.ByteSource;
import stream.StreamUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

import result.ImageResult;

import loader.BitmapLoader;
import loader.NetworkLog;
import loader.ImageRequest;

import text.StringUtils;
import com.samsung.android.aware.service.R;

public class ThumbnailLoader extends BitmapLoader {

    /**
     * Reaches the content resolver, the package manager and this app's resources and drawables.
     */
    public final Context context;
    // 0: local media files, 1: content URIs, anything else: android.resource URIs
    public final int sourceType;

    public ThumbnailLoader(Context context, int sourceType) {
        this.sourceType = sourceType;
        this.context = context;
    }

    /**
     * The default branch is written before case 0, but Java still sends 0 to its own case, and
     * every value other than 0 or 1 accepts only android.resource URIs. A local file is accepted
     * only when its path's extension has an entry in FileTypeManager.fileTypeMap, so a path
     * without an extension is refused.
     */
    @Override
    public boolean canHandle(ImageRequest request) {
        switch (sourceType) {
            case 1:
                return "content".equals(request.uri.getScheme());
            default:
                return "android.resource".equals(request.uri.getScheme());
            case 0:
                String extension = FileTypeManager.getExtension(request.uri.getPath());
                MediaFileType mediaFile = extension == null ? null : FileTypeManager.fileTypeMap.get(extension);
                return mediaFile != null;
        }
    }

    /**
     * Draws the thumbnail and the play icon as two layers stretched to a fixed 96x96 ARGB_8888
     * canvas and returns that new bitmap, so the source aspect ratio is not kept. load applies it
     * to both image and video thumbnails.
     */
    public Bitmap composeThumbnail(Bitmap thumb) {
        Drawable drawableThumb = new BitmapDrawable(context.getResources(), thumb);
        Drawable playDrawable = context.getDrawable(R.drawable.icon_ic_vector_play);
        Drawable[] layers = new Drawable[]{drawableThumb, playDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        Bitmap combined = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combined);
        layerDrawable.setBounds(0, 0, 96, 96);
        layerDrawable.draw(canvas);

        BitmapDrawable out = new BitmapDrawable(context.getResources(), combined);
        out.setBounds(0, 0, 96, 96);
        Bitmap baseBitmap = out.getBitmap();
        return baseBitmap;
    }

    /**
     * Each branch expects the URI shape that canHandle accepted for the same sourceType.
     */
    @Override
    public ImageResult load(ImageRequest req, int request) throws IOException {
        switch (sourceType) {
            case 1: {
                // No decoding happens here; the stream contents are passed on wrapped as a byte
                // source.
                InputStream inputStream = context.getContentResolver().openInputStream(req.uri);
                ByteSource source = StreamUtils.toSource(inputStream);
                return new ImageResult(source, 2);
            }
            default: {
                StringBuilder builder = NetworkLog.builder;
                Uri uri = req.uri;
                Context context = this.context;
                Resources res;
                // A null URI falls back to this app's resources with resource id 0. Otherwise the
                // authority names the package whose resources are used, and a missing authority or
                // an unknown package ends in FileNotFoundException.
                if (uri == null) {
                    res = context.getResources();
                } else {
                    String packageName = uri.getAuthority();
                    if (packageName == null) {
                        String message = "No package provided: ".concat(String.valueOf(uri));
                        throw new FileNotFoundException(message);
                    }
                    try {
                        PackageManager pm = context.getPackageManager();
                        res = pm.getResourcesForApplication(packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                        String message3 = "Unable to obtain resources for package: " + uri;
                        throw new FileNotFoundException(message3);
                    }
                }
                int id;
                if (uri == null) {
                    id = 0;
                } else {
                    String packageName2 = uri.getAuthority();
                    if (packageName2 == null) {
                        String message4 = "No package provided: " + uri;
                        throw new FileNotFoundException(message4);
                    }
                    List<String> pathSegments = uri.getPathSegments();
                    if (pathSegments == null || pathSegments.isEmpty()) {
                        String path = "No path segments: " + uri;
                        throw new FileNotFoundException(path);
                    }
                    if (pathSegments.size() == 1) {
                        String idSegment = pathSegments.get(0);
                        try {
                            id = Integer.parseInt(idSegment);
                        } catch (NumberFormatException e2) {
                            String path2 = "Last path segment is not a resource ID: " + uri;
                            throw new FileNotFoundException(path2);
                        }
                    } else if (pathSegments.size() != 2) {
                        String path3 = "More than two path segments: " + uri;
                        throw new FileNotFoundException(path3);
                    } else {
                        String slice = pathSegments.get(0);
                        String slice2 = pathSegments.get(1);
                        id = res.getIdentifier(slice2, slice, packageName2);
                    }
                }
                // When the options ask for bounds only, a first decode fills outWidth and
                // outHeight so that calculateInSampleSize can work from the request's target size;
                // the decode below then reuses the same options.
                BitmapFactory.Options options = BitmapLoader.createBitmapOptions(req);
                if (options != null && options.inJustDecodeBounds) {
                    BitmapFactory.decodeResource(res, id, options);
                    int outWidth = options.outWidth;
                    int outHeight = options.outHeight;
                    BitmapLoader.calculateInSampleSize(req.targetWidth, req.targetHeight, outWidth, outHeight, options, req);
                }
                Bitmap bitmap = BitmapFactory.decodeResource(res, id, options);
                ImageResult result = new ImageResult(bitmap);
                return result;
            }
            case 0: {
                // Only extensions listed in fileTypeMap get a result; an unknown type, a null path
                // or a failed decode returns null.
                String path = req.uri.getPath();
                String extension = FileTypeManager.getExtension(path);
                MediaFileType fileType = null;
                if (extension != null) {
                    fileType = FileTypeManager.fileTypeMap.get(extension);
                }
                if (fileType != null) {
                    path = req.uri.getPath();
                    ImageResult resultReturn = null;
                    if (path != null) {
                        String mimeType = fileType.mimeType;
                        Bitmap decodeResource;
                        // Images and videos get a system-made thumbnail with the play overlay, and
                        // other types fall back to the type's icon resource. A null image
                        // thumbnail throws NullPointerException from requireNonNull, while a null
                        // video thumbnail just gives no result.
                        if (StringUtils.matches(mimeType, "image")) {
                            Bitmap thumbnail = ThumbnailUtils.createImageThumbnail(path, 3);
                            Objects.requireNonNull(thumbnail);
                            decodeResource = composeThumbnail(thumbnail);
                        } else if (StringUtils.matches(mimeType, "video")) {
                            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path, 3);
                            decodeResource = thumbnail != null ? composeThumbnail(thumbnail) : null;
                        } else {
                            Resources resources = context.getResources();
                            decodeResource = BitmapFactory.decodeResource(resources, fileType.icon);
                        }
                        if (decodeResource != null) {
                            resultReturn = new ImageResult(decodeResource);
                        }
                    }
                    return resultReturn;
                }
                return null;
            }
        }
    }

}
