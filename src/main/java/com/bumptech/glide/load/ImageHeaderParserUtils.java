/*
 * Asks a list of image header parsers, in order, for an image's orientation or type and returns
 * the first answer that is not the miss value: -1 for orientation, ImageType.UNKNOWN for type.
 * Three input forms are handled. A file descriptor rewinder gets a new buffered stream for each
 * parser, a stream is marked once and reset after each parser, and a ByteBuffer has its position
 * restored after each parser. Each public method puts its per-parser work in a callback so that
 * firstIntResult and firstImageType can share the loop.
 */
package com.bumptech.glide.load;

import stream.RecyclableBufferedInputStream;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import v4.ArrayPool;

public final class ImageHeaderParserUtils {

    public static int getOrientation(final List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return firstIntResult(list, new IntParserCallback() {
            @Override
            public int parse(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream inputStream = null;
                int orientation;
                try {
                    // Each parser reads through its own stream over the rewinder's descriptor; a()
                    // is called on the rewinder before opening it and again after closing it,
                    // whether parsing succeeds or fails.
                    inputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.a().getFileDescriptor()), arrayPool);
                    orientation = imageHeaderParser.getOrientation(inputStream, arrayPool);
                } catch (Throwable th) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    parcelFileDescriptorRewinder.a();
                    throw th;
                }
                // A close failure after a successful read is ignored, so the parsed orientation is
                // still returned.
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
                parcelFileDescriptorRewinder.a();
                return orientation;
            }
        });
    }

    /**
     * Follows the same open, parse and close sequence as the rewinder form of getOrientation, but
     * asks each parser for the image type.
     */
    public static ImageHeaderParser.ImageType getImageType(final List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return firstImageType(list, new ImageTypeParserCallback() {
            @Override
            public ImageHeaderParser.ImageType parse(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream inputStream = null;
                ImageHeaderParser.ImageType imageType;
                try {
                    inputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.a().getFileDescriptor()), arrayPool);
                    imageType = imageHeaderParser.getType(inputStream);
                } catch (Throwable th) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    parcelFileDescriptorRewinder.a();
                    throw th;
                }
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
                parcelFileDescriptorRewinder.a();
                return imageType;
            }
        });
    }

    /**
     * Parsers are tried in list order and the first value other than -1 wins; with results [-1, 6,
     * 3] the answer is 6 and the third parser is never called. An empty list, or -1 from every
     * parser, gives -1. An IOException from any parser stops the loop and propagates.
     */
    private static int firstIntResult(List<ImageHeaderParser> list, IntParserCallback intParserCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int parse = intParserCallback.parse(list.get(i));
            if (parse != -1) {
                return parse;
            }
        }
        return -1;
    }

    /**
     * Uses the same first-hit rule, with UNKNOWN as the miss value.
     */
    private static ImageHeaderParser.ImageType firstImageType(List<ImageHeaderParser> list, ImageTypeParserCallback imageTypeParserCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType parse = imageTypeParserCallback.parse(list.get(i));
            if (parse != ImageHeaderParser.ImageType.UNKNOWN) {
                return parse;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        // A null stream counts as unreadable and is not treated as an error.
        if (inputStream == null) {
            return -1;
        }
        // Resetting after each parser needs mark support, so a stream without it is wrapped in a
        // pooled buffered stream.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // The read limit is 5242880 bytes (5 × 1024 × 1024); under the InputStream contract, reset
        // may throw once a parser reads past it, which ends the search.
        inputStream.mark(5242880);
        final InputStream inputStream2 = inputStream;
        return firstIntResult(list, new IntParserCallback() {
            @Override
            public int parse(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(inputStream2, arrayPool);
                } finally {
                    // Rewinding in finally makes the next parser start from the same byte even
                    // when this one threw, and leaves the stream at the mark on return.
                    inputStream2.reset();
                }
            }
        });
    }

    /**
     * Mirrors the stream form of getOrientation, but calls getType.
     */
    public static ImageHeaderParser.ImageType getImageType(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        final InputStream inputStream2 = inputStream;
        return firstImageType(list, new ImageTypeParserCallback() {
            @Override
            public ImageHeaderParser.ImageType parse(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(inputStream2);
                } finally {
                    inputStream2.reset();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getImageType(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // Only the position is saved and restored around each parser; the buffer's limit and
        // contents are not touched here.
        final int startPosition = byteBuffer.position();
        return firstImageType(list, new ImageTypeParserCallback() {
            @Override
            public ImageHeaderParser.ImageType parse(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(byteBuffer);
                } finally {
                    byteBuffer.position(startPosition);
                }
            }
        });
    }

    private interface ImageTypeParserCallback {
        ImageHeaderParser.ImageType parse(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface IntParserCallback {
        int parse(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
