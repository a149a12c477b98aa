// Stand-in for the Remedy AR System client API (no registry serves it): written from the calls in
// com.fr.data.impl.RemedyDatabase and RemedyTableData; answers from the in-process ARDataServer.
package com.remedy.arsys.api;

/**
 * An attachment: the bytes of the file that the data file names.
 */
public class AttachmentInfo {
    private byte[] content;

    AttachmentInfo(byte[] content) {
        this.content = content;
    }

    public byte[] getValue() {
        return content;
    }
}
