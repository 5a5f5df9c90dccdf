/*
 * Stand-in for the native half of com.gartalix.mirutoru.jni.nativefaadAudio (library faad): hands AAC
 * in ADTS frames on to Debian's libfaad2 (linked by soname, libfaad.so.2, as this library has the same
 * name). nativeAACInit opens the decoder and reads the stream settings from the first ADTS header in the
 * buffer (returns libfaad's result, < 0 = failure); nativeAACDecode decodes every whole frame in the
 * buffer to 16-bit little-endian PCM (channels and rate as the stream; null when nothing decodes);
 * nativeAACClose frees the decoder. Each Java object has its own decoder, as audio threads overlap.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <neaacdec.h>

#define DECODERS 16
static struct { jweak obj; NeAACDecHandle h; } decoders[DECODERS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* The table slot of obj's decoder, taken for it when new; slots of collected objects are freed. */
static int slot(JNIEnv *env, jobject obj)
{
	int i, found = -1;
	pthread_mutex_lock(&lock);
	for (i = 0; i < DECODERS; i++)
		if (decoders[i].obj != NULL && (*env)->IsSameObject(env, decoders[i].obj, NULL)) {
			NeAACDecClose(decoders[i].h);
			(*env)->DeleteWeakGlobalRef(env, decoders[i].obj);
			decoders[i].obj = NULL;
		}
	for (i = 0; i < DECODERS && found < 0; i++)
		if (decoders[i].obj != NULL && (*env)->IsSameObject(env, decoders[i].obj, obj))
			found = i;
	for (i = 0; i < DECODERS && found < 0; i++)
		if (decoders[i].obj == NULL) {
			decoders[i].obj = (*env)->NewWeakGlobalRef(env, obj);
			decoders[i].h = NULL;
			found = i;
		}
	pthread_mutex_unlock(&lock);
	return found;
}

JNIEXPORT jint JNICALL Java_com_gartalix_mirutoru_jni_nativefaadAudio_nativeAACInit(JNIEnv *env, jobject obj, jbyteArray buffer, jint size)
{
	unsigned long rate;
	unsigned char ch;
	int off = 0;
	long ret;
	int k = slot(env, obj);
	NeAACDecHandle h;
	if (k < 0)
		return -1;
	jbyte *in = (*env)->GetByteArrayElements(env, buffer, NULL);
	unsigned char *b = (unsigned char *) in;
	/* libfaad's init only sees an ADTS header at the very start: skip to the sync word */
	while (off + 1 < size && !(b[off] == 0xFF && (b[off + 1] & 0xF6) == 0xF0))
		off++;
	if (decoders[k].h != NULL)
		NeAACDecClose(decoders[k].h);
	h = decoders[k].h = NeAACDecOpen();
	/* keep the stream's own rate (libfaad doubles rates <= 24 kHz for a possible SBR layer) */
	NeAACDecConfigurationPtr conf = NeAACDecGetCurrentConfiguration(h);
	conf->dontUpSampleImplicitSBR = 1;
	NeAACDecSetConfiguration(h, conf);
	ret = NeAACDecInit(h, b + off, size - off, &rate, &ch);
	(*env)->ReleaseByteArrayElements(env, buffer, in, JNI_ABORT);
	return (jint) ret;
}

JNIEXPORT jbyteArray JNICALL Java_com_gartalix_mirutoru_jni_nativefaadAudio_nativeAACDecode(JNIEnv *env, jobject obj, jbyteArray buffer, jint size)
{
	NeAACDecFrameInfo info;
	unsigned char *pcm = NULL;
	long len = 0, pos = 0;
	jbyteArray result = NULL;
	int k = slot(env, obj);
	NeAACDecHandle h = k < 0 ? NULL : decoders[k].h;
	if (h == NULL)
		return NULL;
	jbyte *in = (*env)->GetByteArrayElements(env, buffer, NULL);
	while (pos < size) {
		void *s = NeAACDecDecode(h, &info, (unsigned char *) in + pos, size - pos);
		if (info.error != 0 || info.bytesconsumed == 0)
			break;
		pos += info.bytesconsumed;
		if (s != NULL && info.samples > 0) {
			pcm = realloc(pcm, len + info.samples * 2);
			memcpy(pcm + len, s, info.samples * 2);
			len += info.samples * 2;
		}
	}
	(*env)->ReleaseByteArrayElements(env, buffer, in, JNI_ABORT);
	if (len > 0) {
		result = (*env)->NewByteArray(env, len);
		(*env)->SetByteArrayRegion(env, result, 0, len, (jbyte *) pcm);
	}
	free(pcm);
	return result;
}

JNIEXPORT void JNICALL Java_com_gartalix_mirutoru_jni_nativefaadAudio_nativeAACClose(JNIEnv *env, jobject obj)
{
	int k = slot(env, obj);
	if (k < 0)
		return;
	pthread_mutex_lock(&lock);
	if (decoders[k].h != NULL)
		NeAACDecClose(decoders[k].h);
	(*env)->DeleteWeakGlobalRef(env, decoders[k].obj);
	decoders[k].obj = NULL;
	pthread_mutex_unlock(&lock);
}
