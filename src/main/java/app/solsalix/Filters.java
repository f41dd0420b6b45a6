/*
 * Bundles two list filters and a thumbnail check behind the shared ObjectFunction interface, so
 * callers choose a behaviour by picking one of the three preset instances. apply branches on the
 * type fixed at construction, while hasThumbnail ignores the type entirely.
 */
package app.solsalix;

import app.ssdp.ResultMapper;
import errors.ErrorCode;
import kotlin.jvm.internal.Intrinsics;
import thumbnail.ThumbnailData;
import upnp.server.PredicateAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A single ObjectFunction implementation whose behaviour is chosen by type. Type 1 filters an error-code
 * list through ResultMapper. Every other type, including 0 and 2, keeps only the ErrorCode
 * elements of an array.
 */
public final class Filters implements app.functional.ObjectFunction {
    /**
     * Type 0 has no branch of its own in apply, so this instance filters ErrorCode elements like
     * the default; only hasThumbnail looks at thumbnails.
     */
    public static final Filters THUMBNAIL_FILTER = new Filters(0);
    public static final Filters ERROR_CODE_COLLECTOR = new Filters(1);
    public static final Filters ERROR_CODE_FILTER = new Filters(2);
    public final int type;

    public Filters(int type) {
        this.type = type;
    }

    /**
     * Casts the argument to ThumbnailData, so any other type fails with ClassCastException;
     * answers true when a bitmap is present.
     */
    public boolean hasThumbnail(Object obj) {
        ThumbnailData thumbnailData = (ThumbnailData) obj;
        Intrinsics.checkNotNullParameter(thumbnailData, "thumbnailData");
        return thumbnailData.bitmap != null;
    }

    @Override
    public Object apply(Object obj) {
        switch (this.type) {
            case 1: {
                Collection errCodes2 = (List) obj;
                Intrinsics.checkNotNullParameter(errCodes2, "errCodes");
                Stream streamStream = errCodes2.stream();
                ResultMapper resultMapper = new ResultMapper(6);
                // Keeps, in stream order, the elements that the PredicateAdapter built around the
                // ResultMapper accepts, and collects them into a new list.
                return (List) streamStream.filter(new PredicateAdapter(4, resultMapper)).collect(Collectors.toList());
            }
            default: {
                Object[] errCodes = (Object[]) obj;
                Intrinsics.checkNotNullParameter(errCodes, "errCodes");
                ArrayList arrayList = new ArrayList();
                // Keeps order and drops everything else, nulls included since instanceof is false
                // for null: [codeA, "x", null, codeB] yields [codeA, codeB].
                for (Object obj2 : errCodes) {
                    if (obj2 instanceof ErrorCode) {
                        arrayList.add(obj2);
                    }
                }
                return arrayList;
            }
        }
    }
}
