/* JNI glue of com.raltenex.speex.FQspeex over libspeex: narrowband encoder and decoder, one frame per call. */
#include <jni.h>
#include <speex/speex.h>
#include "com_raltenex_speex_FQspeex.h"

static int codec_open = 0;
static int enc_frame_size, dec_frame_size;
static SpeexBits ebits, dbits;
static void *enc_state, *dec_state;

JNIEXPORT jint JNICALL Java_com_raltenex_speex_FQspeex_open(JNIEnv *env, jobject obj, jint compression) {
    int quality = compression;
    if (codec_open++ != 0)
        return 0;
    speex_bits_init(&ebits);
    speex_bits_init(&dbits);
    enc_state = speex_encoder_init(&speex_nb_mode);
    dec_state = speex_decoder_init(&speex_nb_mode);
    speex_encoder_ctl(enc_state, SPEEX_SET_QUALITY, &quality);
    speex_encoder_ctl(enc_state, SPEEX_GET_FRAME_SIZE, &enc_frame_size);
    speex_decoder_ctl(dec_state, SPEEX_GET_FRAME_SIZE, &dec_frame_size);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_raltenex_speex_FQspeex_getFrameSize(JNIEnv *env, jobject obj) {
    return codec_open ? enc_frame_size : 0;
}

/* Encodes size samples of lin from offset, whole frames only; returns the bytes written to encoded. */
JNIEXPORT jint JNICALL Java_com_raltenex_speex_FQspeex_encode(JNIEnv *env, jobject obj, jshortArray lin,
                                                              jint offset, jbyteArray encoded, jint size) {
    if (!codec_open || size < enc_frame_size)
        return 0;
    jshort buffer[enc_frame_size];
    jsize room = (*env)->GetArrayLength(env, encoded);
    char output[room > 0 ? room : 1];
    speex_bits_reset(&ebits);
    for (int i = 0; i + enc_frame_size <= size; i += enc_frame_size) {
        (*env)->GetShortArrayRegion(env, lin, offset + i, enc_frame_size, buffer);
        speex_encode_int(enc_state, buffer, &ebits);
    }
    int bytes = speex_bits_write(&ebits, output, room);
    (*env)->SetByteArrayRegion(env, encoded, 0, bytes, (jbyte *) output);
    return bytes;
}

/* Decodes one packet of size bytes into lin; returns the samples written. */
JNIEXPORT jint JNICALL Java_com_raltenex_speex_FQspeex_decode(JNIEnv *env, jobject obj, jbyteArray encoded,
                                                              jshortArray lin, jint size) {
    if (!codec_open)
        return 0;
    jbyte buffer[size > 0 ? size : 1];
    jshort output[dec_frame_size];
    (*env)->GetByteArrayRegion(env, encoded, 0, size, buffer);
    speex_bits_read_from(&dbits, (char *) buffer, size);
    if (speex_decode_int(dec_state, &dbits, output) != 0)
        return 0;
    (*env)->SetShortArrayRegion(env, lin, 0, dec_frame_size, output);
    return dec_frame_size;
}

JNIEXPORT void JNICALL Java_com_raltenex_speex_FQspeex_close(JNIEnv *env, jobject obj) {
    if (--codec_open != 0)
        return;
    speex_bits_destroy(&ebits);
    speex_bits_destroy(&dbits);
    speex_encoder_destroy(enc_state);
    speex_decoder_destroy(dec_state);
}
