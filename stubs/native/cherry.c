/*
 * Stand-in for the maker's native library "cherry" (libcherry.so, not available), which
 * com.renbevia.MainActivity loads in its static initialiser: only init(), the one native method the
 * app calls, which refuses (returns false). Built by the pom with gcc into target/native/libcherry.so.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_renbevia_MainActivity_init(JNIEnv *env, jobject self) {
    return JNI_FALSE;
}

