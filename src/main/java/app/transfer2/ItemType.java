/*
 * Two kinds of transfer item, a file or a folder, plus one shared codec instance.
 */
package app.transfer2;

import codec.AcceptResultCodec;

public enum ItemType
{
	File,
	Folder;

    public static final AcceptResultCodec table = new AcceptResultCodec(12);
}
