// Stand-in for the collection Kotlin's list builder passes to its contentToString helper as "this
// collection" (renamed media.ImageMetadata in the app's build; dynamite.loader.CacheHelper
// .collectionToString only compares it by identity); it is a real java.util.Collection.
package media;

import java.util.Collection;

public interface ImageMetadata extends Collection {
}
