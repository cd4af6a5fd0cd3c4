/*
 * Shared protobuf helpers: a UTF-8 charset, a zero-length byte array set up at class load, hash
 * helpers for long and boolean values, and a merge helper that folds one message into a builder
 * taken from another. The nested interfaces declare enum numbering and list contracts that other
 * protobuf classes implement.
 */
package com.google.protobuf;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Objects;
import java.util.RandomAccess;

public final class Internal {
    public static final Charset a = Charset.forName("UTF-8");
    /**
     * Assigned exactly once, in the static initializer, to a zero-length array.
     */
    public static final byte[] b;

    public interface EnumLite {
        int getNumber();
    }

    public interface EnumVerifier {
    }

    public interface EnumLiteMap<T extends EnumLite> {
    }

    public interface ProtobufList<E> extends List<E>, RandomAccess {
        boolean p0();

        void v();

        ProtobufList<E> F(int capacity);
    }

    public interface IntList extends ProtobufList<Integer> {
    }

    /**
     * Merges src into a builder obtained from dest through e(), and returns q() on that builder.
     * src must be an instance of the class of the builder's a field; otherwise this throws
     * IllegalArgumentException before anything is merged.
     */
    public static final Object c(Object dest, Object src) {
        MessageLite destMsg = (MessageLite)dest;
        MessageLite.Builder destBuilder = destMsg.e();
        MessageLite srcMsg = (MessageLite)src;
        AbstractMessageLite.Builder abstractBuilder = (AbstractMessageLite.Builder)destBuilder;
        Objects.requireNonNull(abstractBuilder);
        GeneratedMessageLite.Builder builder1 = (GeneratedMessageLite.Builder)abstractBuilder;
        if (builder1.a.getClass().isInstance(srcMsg)) {
            GeneratedMessageLite srcGenMsg = (GeneratedMessageLite)srcMsg;
            builder1.r();
            builder1.u(builder1.b, srcGenMsg);
            return builder1.q();
        }
        throw new IllegalArgumentException("mergeFrom(MessageLite) can only merge messages of the same type.");
    }

    static {
        Charset.forName("ISO-8859-1");
        b = new byte[0];
        ByteBuffer.wrap(b);
        CodedInputStream.a(b, 0, b.length, false);
    }

    /**
     * Folds the high 32 bits into the low 32 by XOR, as Long.hashCode does. For example, v = (1L
     * << 32) | 5 gives 5 ^ 1 = 4.
     */
    public static int b(long v) {
        return (int) (v ^ (v >>> 32));
    }

    /**
     * Uses the same constants as Boolean.hashCode: 1231 for true and 1237 for false.
     */
    public static int a(boolean v) {
        return v ? 1231 : 1237;
    }
}
