/*
 * STAND-IN: third-party parser of Android binary XML (a compiled AndroidManifest.xml) that no
 * registry here serves. A small working replacement with the members ScanSDFile calls: it reads
 * the string pool, namespaces, elements with their typed attributes, and text.
 */
package thirdparty.sdcard;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the whole stream into a little-endian buffer in open(), checks the header, and lets next()
 * walk the chunks one by one. String pool chunks fill the string table, and declared namespaces
 * are kept with the depth of their element and dropped on the call after its end tag. Each tag or
 * text chunk sets the name, depth and attribute array that the getters read until the following
 * next().
 */
public class AXmlResourceParser {
    private static final int CHUNK_XML = 0x0003, CHUNK_STRING_POOL = 0x0001, CHUNK_START_NAMESPACE = 0x0100,
            CHUNK_END_NAMESPACE = 0x0101, CHUNK_START_TAG = 0x0102, CHUNK_END_TAG = 0x0103, CHUNK_TEXT = 0x0104;

    private ByteBuffer mData;
    private String[] mStrings = new String[0];
    private boolean mEndReported;
    private int mDepth;
    private String mName;
    private int[] mAttributes = new int[0]; // 5 ints each: ns, name, raw value, type, data
    /** Declared namespaces: prefix, uri and the depth of the element they belong to. */
    private final ArrayList<int[]> mNamespaces = new ArrayList<>();
    private boolean mPopNamespaces;

    public void open(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = stream.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        mData = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        if (mData.remaining() < 8 || mData.getShort(0) != CHUNK_XML)
            throw new IOException("not a binary XML file");
        mData.position(mData.getShort(2) & 0xFFFF);
    }

    public void close() {
        mData = null;
    }

    /**
     * The first call returns the first tag or text event rather than START_DOCUMENT, which the
     * library parser reports first. A call after END_DOCUMENT throws EOFException here, whereas
     * the library parser keeps returning END_DOCUMENT.
     */
    public int next() throws IOException {
        if (mData == null)
            throw new IOException("parser not open");
        if (mPopNamespaces) {
            mPopNamespaces = false;
            for (int i = mNamespaces.size() - 1; i >= 0 && mNamespaces.get(i)[2] > mDepth; i--)
                mNamespaces.remove(i);
        }
        while (mData.remaining() >= 8) {
            int start = mData.position();
            int type = mData.getShort(start) & 0xFFFF;
            int headerSize = mData.getShort(start + 2) & 0xFFFF;
            int size = mData.getInt(start + 4);
            if (size < 8 || start + size > mData.limit())
                throw new IOException("bad chunk at " + start);
            mData.position(start + size);
            int body = start + headerSize;
            switch (type) {
                case CHUNK_STRING_POOL:
                    readStrings(start, headerSize);
                    break;
                case CHUNK_START_NAMESPACE:
                    mNamespaces.add(new int[]{mData.getInt(body), mData.getInt(body + 4), mDepth + 1});
                    break;
                case CHUNK_START_TAG:
                    mDepth++;
                    mName = string(mData.getInt(body + 4));
                    int attributeStart = mData.getShort(body + 8) & 0xFFFF;
                    int attributeSize = mData.getShort(body + 10) & 0xFFFF;
                    int count = mData.getShort(body + 12) & 0xFFFF;
                    mAttributes = new int[count * 5];
                    for (int i = 0; i < count; i++) {
                        int at = body + attributeStart + i * attributeSize;
                        mAttributes[i * 5] = mData.getInt(at);
                        mAttributes[i * 5 + 1] = mData.getInt(at + 4);
                        mAttributes[i * 5 + 2] = mData.getInt(at + 8);
                        mAttributes[i * 5 + 3] = mData.get(at + 15) & 0xFF;
                        mAttributes[i * 5 + 4] = mData.getInt(at + 16);
                    }
                    return XmlPullParser.START_TAG;
                case CHUNK_END_TAG:
                    mName = string(mData.getInt(body + 4));
                    mAttributes = new int[0];
                    mDepth--;
                    mPopNamespaces = true;
                    return XmlPullParser.END_TAG;
                case CHUNK_TEXT:
                    mName = string(mData.getInt(body));
                    return XmlPullParser.TEXT;
                default: // end of namespace, resource map: nothing to report
                    break;
            }
        }
        if (mEndReported)
            throw new EOFException();
        mEndReported = true;
        return XmlPullParser.END_DOCUMENT;
    }

    private void readStrings(int start, int headerSize) {
        int count = mData.getInt(start + 8);
        boolean utf8 = (mData.getInt(start + 16) & (1 << 8)) != 0;
        int stringsStart = start + mData.getInt(start + 20);
        mStrings = new String[count];
        for (int i = 0; i < count; i++) {
            int at = stringsStart + mData.getInt(start + headerSize + i * 4);
            if (utf8) {
                at += (mData.get(at) & 0x80) != 0 ? 2 : 1; // length in UTF-16 units
                int length = mData.get(at) & 0xFF;
                if ((length & 0x80) != 0)
                    length = ((length & 0x7F) << 8) | (mData.get(++at) & 0xFF);
                mStrings[i] = new String(mData.array(), at + 1, length, StandardCharsets.UTF_8);
            } else {
                int length = mData.getShort(at) & 0xFFFF;
                if ((length & 0x8000) != 0) {
                    length = ((length & 0x7FFF) << 16) | (mData.getShort(at + 2) & 0xFFFF);
                    at += 2;
                }
                mStrings[i] = new String(mData.array(), at + 2, length * 2, StandardCharsets.UTF_16LE);
            }
        }
    }

    private String string(int index) {
        return index >= 0 && index < mStrings.length ? mStrings[index] : null;
    }

    public String getName() {
        return mName;
    }

    public int getDepth() {
        return mDepth;
    }

    public int getAttributeCount() {
        return mAttributes.length / 5;
    }

    public String getAttributeName(int index) {
        return string(mAttributes[index * 5 + 1]);
    }

    public String getAttributePrefix(int index) {
        int uri = mAttributes[index * 5];
        for (int i = mNamespaces.size() - 1; i >= 0; i--)
            if (mNamespaces.get(i)[1] == uri)
                return string(mNamespaces.get(i)[0]);
        return null;
    }

    /** The raw string of the attribute, or its data as a decimal number when it has none. */
    public String getAttributeValue(int index) {
        String raw = string(mAttributes[index * 5 + 2]);
        return raw != null ? raw : String.valueOf(mAttributes[index * 5 + 4]);
    }

    public int getAttributeValueType(int index) {
        return mAttributes[index * 5 + 3];
    }

    public int getAttributeValueData(int index) {
        return mAttributes[index * 5 + 4];
    }

    /** Number of namespaces declared by the elements up to this depth. */
    public int getNamespaceCount(int depth) {
        int count = 0;
        for (int[] namespace : mNamespaces)
            if (namespace[2] <= depth)
                count++;
        return count;
    }

    public String getNamespacePrefix(int index) {
        return string(mNamespaces.get(index)[0]);
    }

    public String getNamespaceUri(int index) {
        return string(mNamespaces.get(index)[1]);
    }
}
