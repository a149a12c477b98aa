// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * A list of bytes.
 */
public class ByteListInfo {
    private byte[] bytes;

    ByteListInfo(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getValue() {
        return bytes;
    }
}
