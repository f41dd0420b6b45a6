/*
 * Reasons getFileUriContainer branches on; ERROR, URI_IS_NULL, SCHEME_IS_NULL and NEED_TO_CREATE
 * all end in AS_FAILURE.
 */
package app.connection;

public enum FileManagerReason {
    ERROR,
    URI_IS_NULL,
    URI_GENERATED,
    SCHEME_IS_NULL,
    NEED_TO_CREATE,
    NEED_TO_COPY,
    NEED_TO_MAKE_VCARD,
    NEED_TO_MAKE_MEMO,
    VALID_URI_FILE
}
