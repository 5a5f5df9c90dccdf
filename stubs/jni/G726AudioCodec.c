/*
 * Stand-in for the native half of com.gartalix.mirutoru.jni.nativeG726Audio (library G726AudioCodec):
 * hands G.726 at 32 kbit/s on to Debian's libspandsp. Codes are packed two to a byte in RFC 3551 order
 * (first sample in the low nibble, spandsp G726_PACKING_RIGHT); PCM is 16-bit signed, 8 kHz mono.
 * Decode: input bytes -> out samples, returns the sample count.
 * Encode: input is 16-bit little-endian PCM (inputSize bytes) -> out codes, returns the byte count.
 * One decoder and one encoder state per process.
 */
#include <jni.h>
#include <stdint.h>
#include <spandsp.h>

static g726_state_t *dec = NULL;
static g726_state_t *enc = NULL;

JNIEXPORT void JNICALL Java_com_gartalix_mirutoru_jni_nativeG726Audio_nativeInitAudioG726Decoder(JNIEnv *env, jobject obj)
{
	dec = g726_init(dec, 32000, G726_ENCODING_LINEAR, G726_PACKING_RIGHT);
}

JNIEXPORT jint JNICALL Java_com_gartalix_mirutoru_jni_nativeG726Audio_nativeDoAudioG72632Decode(JNIEnv *env, jobject obj, jbyteArray input, jint inputSize, jshortArray out)
{
	int bytes = inputSize;
	int room = (*env)->GetArrayLength(env, out) / 2;
	if (dec == NULL)
		dec = g726_init(NULL, 32000, G726_ENCODING_LINEAR, G726_PACKING_RIGHT);
	if (bytes > room)
		bytes = room;
	jbyte *in = (*env)->GetByteArrayElements(env, input, NULL);
	jshort *pcm = (*env)->GetShortArrayElements(env, out, NULL);
	int n = g726_decode(dec, (int16_t *) pcm, (const uint8_t *) in, bytes);
	(*env)->ReleaseShortArrayElements(env, out, pcm, 0);
	(*env)->ReleaseByteArrayElements(env, input, in, JNI_ABORT);
	return n;
}

JNIEXPORT jint JNICALL Java_com_gartalix_mirutoru_jni_nativeG726Audio_nativeDoAudioG72632Encode(JNIEnv *env, jobject obj, jbyteArray input, jint inputSize, jbyteArray out)
{
	int samples = inputSize / 2;
	int room = (*env)->GetArrayLength(env, out) * 2;
	if (enc == NULL)
		enc = g726_init(NULL, 32000, G726_ENCODING_LINEAR, G726_PACKING_RIGHT);
	if (samples > room)
		samples = room;
	jbyte *in = (*env)->GetByteArrayElements(env, input, NULL);
	jbyte *code = (*env)->GetByteArrayElements(env, out, NULL);
	int16_t amp[samples > 0 ? samples : 1];
	for (int i = 0; i < samples; i++)
		amp[i] = (int16_t) (((uint8_t) in[2 * i]) | (((uint8_t) in[2 * i + 1]) << 8));
	int n = g726_encode(enc, (uint8_t *) code, amp, samples);
	(*env)->ReleaseByteArrayElements(env, out, code, 0);
	(*env)->ReleaseByteArrayElements(env, input, in, JNI_ABORT);
	return n;
}
