/*
 * JDll: the native side of fr.ralbetor.jdll (CPtr, Dll, CFunc, ByteBufferUtil).
 * Memory access through CPtr, loading of shared libraries, and calls of their functions
 * through libffi with the arguments CFunc receives (boxed primitives, strings, primitive arrays
 * copied in and back out, CPtr, FixedLenString, direct ByteBuffer).
 * Portable C (POSIX dlopen, libffi). A calling convention the platform lacks (STDCALL, FORTRAN
 * outside 32-bit Windows) is taken as the platform's default.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <ffi.h>
#include <dlfcn.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>

#define CALLING_CONV_FORTRAN 2
#define CALLING_CONV_STDCALL 3

static jfieldID peerID;
static jclass cptrClass, stringClass, fixedLenClass, byteBufferClass;
static jclass booleanClass, byteClass, charClass, shortClass, intClass, longClass, floatClass, doubleClass;
static jmethodID cptrCtor, stringFromBytes, stringGetBytes, fixedGetString, fixedGetReqLen;
static jmethodID booleanValue, byteValue, charValue, shortValue, intValue, longValue, floatValue, doubleValue;

/* env of the current JDll call, for native functions that build Java objects (callObject) */
static __thread JNIEnv *currentEnv;

/* Exported for the libraries called through CFunc.callObject/callByteBuffer: the JNIEnv of the
   call in progress on this thread. */
JNIEXPORT JNIEnv *JDll_GetJNIEnv(void) { return currentEnv; }

static void throwNew(JNIEnv *env, const char *cls, const char *msg) {
    jclass c = (*env)->FindClass(env, cls);
    if (c != NULL) (*env)->ThrowNew(env, c, msg);
}

static char *addr(JNIEnv *env, jobject self, jint offset) {
    return (char *)(intptr_t)(*env)->GetLongField(env, self, peerID) + offset;
}

static jclass globalClass(JNIEnv *env, const char *name) {
    jclass c = (*env)->FindClass(env, name);
    return c == NULL ? NULL : (jclass)(*env)->NewGlobalRef(env, c);
}

static jobject newCPtr(JNIEnv *env, void *p) {
    jobject o = (*env)->NewObject(env, cptrClass, cptrCtor);
    if (o != NULL) (*env)->SetLongField(env, o, peerID, (jlong)(intptr_t)p);
    return o;
}

/* bytes of a Java string in the platform charset, NUL-terminated, malloc'ed (at least minLen+1) */
static char *platformBytes(JNIEnv *env, jstring s, jint minLen) {
    jbyteArray b = (jbyteArray)(*env)->CallObjectMethod(env, s, stringGetBytes);
    if (b == NULL) return NULL;
    jsize n = (*env)->GetArrayLength(env, b);
    size_t size = (size_t)(n > minLen ? n : minLen) + 1;
    char *buf = calloc(size, 1);
    if (buf != NULL) (*env)->GetByteArrayRegion(env, b, 0, n, (jbyte *)buf);
    (*env)->DeleteLocalRef(env, b);
    return buf;
}

static jstring platformString(JNIEnv *env, const char *s, size_t len) {
    jbyteArray b = (*env)->NewByteArray(env, (jsize)len);
    if (b == NULL) return NULL;
    (*env)->SetByteArrayRegion(env, b, 0, (jsize)len, (const jbyte *)s);
    jstring r = (jstring)(*env)->NewObject(env, stringClass, stringFromBytes, b);
    (*env)->DeleteLocalRef(env, b);
    return r;
}

static jstring wideString(JNIEnv *env, const uint16_t *s) {
    jsize n = 0;
    while (s[n] != 0) n++;
    return (*env)->NewString(env, (const jchar *)s, n);
}

/* ---- CPtr ---- */

JNIEXPORT jint JNICALL Java_fr_ralbetor_jdll_CPtr_initIDs(JNIEnv *env, jclass cls, jobject nullPtr) {
    Dl_info info;
    /* JDll's own symbols (JDll_GetJNIEnv) become visible to the libraries it loads */
    if (dladdr((void *)&JDll_GetJNIEnv, &info) && info.dli_fname != NULL)
        dlopen(info.dli_fname, RTLD_NOW | RTLD_GLOBAL | RTLD_NOLOAD);
    cptrClass = (jclass)(*env)->NewGlobalRef(env, cls);
    peerID = (*env)->GetFieldID(env, cls, "peer", "J");
    cptrCtor = (*env)->GetMethodID(env, cls, "<init>", "()V");
    stringClass = globalClass(env, "java/lang/String");
    fixedLenClass = globalClass(env, "fr/ralbetor/jdll/FixedLenString");
    byteBufferClass = globalClass(env, "java/nio/ByteBuffer");
    booleanClass = globalClass(env, "java/lang/Boolean");
    byteClass = globalClass(env, "java/lang/Byte");
    charClass = globalClass(env, "java/lang/Character");
    shortClass = globalClass(env, "java/lang/Short");
    intClass = globalClass(env, "java/lang/Integer");
    longClass = globalClass(env, "java/lang/Long");
    floatClass = globalClass(env, "java/lang/Float");
    doubleClass = globalClass(env, "java/lang/Double");
    if ((*env)->ExceptionCheck(env)) return 0;
    stringFromBytes = (*env)->GetMethodID(env, stringClass, "<init>", "([B)V");
    stringGetBytes = (*env)->GetMethodID(env, stringClass, "getBytes", "()[B");
    fixedGetString = (*env)->GetMethodID(env, fixedLenClass, "getString", "()Ljava/lang/String;");
    fixedGetReqLen = (*env)->GetMethodID(env, fixedLenClass, "getReqLen", "()I");
    booleanValue = (*env)->GetMethodID(env, booleanClass, "booleanValue", "()Z");
    byteValue = (*env)->GetMethodID(env, byteClass, "byteValue", "()B");
    charValue = (*env)->GetMethodID(env, charClass, "charValue", "()C");
    shortValue = (*env)->GetMethodID(env, shortClass, "shortValue", "()S");
    intValue = (*env)->GetMethodID(env, intClass, "intValue", "()I");
    longValue = (*env)->GetMethodID(env, longClass, "longValue", "()J");
    floatValue = (*env)->GetMethodID(env, floatClass, "floatValue", "()F");
    doubleValue = (*env)->GetMethodID(env, doubleClass, "doubleValue", "()D");
    return (jint)sizeof(void *);
}

#define COPY_FUNCS(JT, JA, Name, Sig)                                                              \
    JNIEXPORT void JNICALL Java_fr_ralbetor_jdll_CPtr_copyIn__I_3##Sig##II(                          \
        JNIEnv *env, jobject self, jint offset, JA tab, jint tabOffset, jint len) {                 \
        (*env)->Get##Name##ArrayRegion(env, tab, tabOffset, len, (JT *)addr(env, self, offset));   \
    }                                                                                              \
    JNIEXPORT void JNICALL Java_fr_ralbetor_jdll_CPtr_copyOut__I_3##Sig##II(                         \
        JNIEnv *env, jobject self, jint offset, JA tab, jint tabOffset, jint len) {                 \
        (*env)->Set##Name##ArrayRegion(env, tab, tabOffset, len, (const JT *)addr(env, self, offset)); \
    }
COPY_FUNCS(jbyte, jbyteArray, Byte, B)
COPY_FUNCS(jshort, jshortArray, Short, S)
COPY_FUNCS(jchar, jcharArray, Char, C)
COPY_FUNCS(jint, jintArray, Int, I)
COPY_FUNCS(jlong, jlongArray, Long, J)
COPY_FUNCS(jfloat, jfloatArray, Float, F)
COPY_FUNCS(jdouble, jdoubleArray, Double, D)

#define GETSET_FUNCS(JT, Name)                                                                     \
    JNIEXPORT JT JNICALL Java_fr_ralbetor_jdll_CPtr_get##Name(JNIEnv *env, jobject self, jint offset) { \
        JT v;                                                                                      \
        memcpy(&v, addr(env, self, offset), sizeof v);                                             \
        return v;                                                                                  \
    }                                                                                              \
    JNIEXPORT void JNICALL Java_fr_ralbetor_jdll_CPtr_set##Name(JNIEnv *env, jobject self, jint offset, JT v) { \
        memcpy(addr(env, self, offset), &v, sizeof v);                                             \
    }
GETSET_FUNCS(jbyte, Byte)
GETSET_FUNCS(jshort, Short)
GETSET_FUNCS(jint, Int)
GETSET_FUNCS(jlong, Long)
GETSET_FUNCS(jfloat, Float)
GETSET_FUNCS(jdouble, Double)

JNIEXPORT jobject JNICALL Java_fr_ralbetor_jdll_CPtr_getCPtr__I(JNIEnv *env, jobject self, jint offset) {
    void *p;
    memcpy(&p, addr(env, self, offset), sizeof p);
    return newCPtr(env, p);
}

JNIEXPORT void JNICALL Java_fr_ralbetor_jdll_CPtr_setCPtr(JNIEnv *env, jobject self, jint offset, jobject value) {
    void *p = value == NULL ? NULL : (void *)(intptr_t)(*env)->GetLongField(env, value, peerID);
    memcpy(addr(env, self, offset), &p, sizeof p);
}

JNIEXPORT jstring JNICALL Java_fr_ralbetor_jdll_CPtr_getString(JNIEnv *env, jobject self, jint offset) {
    const char *s = addr(env, self, offset);
    return platformString(env, s, strlen(s));
}

JNIEXPORT jstring JNICALL Java_fr_ralbetor_jdll_CPtr_getStringW(JNIEnv *env, jobject self, jint offset) {
    uint16_t *s = (uint16_t *)addr(env, self, offset);
    return wideString(env, s);
}

JNIEXPORT void JNICALL Java_fr_ralbetor_jdll_CPtr_setString(JNIEnv *env, jobject self, jint offset, jstring value) {
    char *b = platformBytes(env, value, 0);
    if (b == NULL) return;
    memcpy(addr(env, self, offset), b, strlen(b) + 1);
    free(b);
}

/* ---- CMalloc ---- */

JNIEXPORT jlong JNICALL Java_fr_ralbetor_jdll_CMalloc_malloc(JNIEnv *env, jclass cls, jint size) {
    void *p = calloc((size_t)size, 1);
    if (p == NULL) throwNew(env, "java/lang/OutOfMemoryError", "CMalloc");
    return (jlong)(intptr_t)p;
}

JNIEXPORT void JNICALL Java_fr_ralbetor_jdll_CMalloc_free0(JNIEnv *env, jclass cls, jlong p) {
    free((void *)(intptr_t)p);
}

/* ---- Dll ---- */

static void *openLib(JNIEnv *env, const char *name) {
    void *h = dlopen(name, RTLD_NOW | RTLD_LOCAL);
    if (h != NULL || strchr(name, '/') != NULL) return h;
    /* a bare name is looked for in java.library.path, as System.loadLibrary does */
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID gp = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "java.library.path");
    jstring val = (jstring)(*env)->CallStaticObjectMethod(env, sys, gp, key);
    if (val == NULL) return NULL;
    const char *path = (*env)->GetStringUTFChars(env, val, NULL);
    const char *p = path;
    while (h == NULL && *p) {
        const char *e = strchr(p, ':');
        size_t dl = e ? (size_t)(e - p) : strlen(p);
        char *full = malloc(dl + strlen(name) + 2);
        memcpy(full, p, dl);
        full[dl] = '/';
        strcpy(full + dl + 1, name);
        if (dl > 0) h = dlopen(full, RTLD_NOW | RTLD_LOCAL);
        free(full);
        p += dl + (e ? 1 : 0);
    }
    (*env)->ReleaseStringUTFChars(env, val, path);
    return h;
}

JNIEXPORT jlong JNICALL Java_fr_ralbetor_jdll_Dll_loadDll(JNIEnv *env, jobject self, jstring jname, jint conv) {
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    void *h = openLib(env, name);
    if (h == NULL) {
        /* a DLL name ("X.dll" mapped to "libX.dll.so") stands for the platform library "libX.so" */
        size_t n = strlen(name);
        char *alt = strdup(name);
        char *dll = alt + (n > 7 ? n - 7 : 0);
        if (n > 7 && strcasecmp(dll, ".dll.so") == 0) {
            strcpy(dll, ".so");
            h = openLib(env, alt);
        }
        free(alt);
    }
    if (h == NULL && !(*env)->ExceptionCheck(env)) {
        const char *err = dlerror();
        throwNew(env, "java/lang/UnsatisfiedLinkError", err != NULL ? err : name);
    }
    (*env)->ReleaseStringUTFChars(env, jname, name);
    return (jlong)(intptr_t)h;
}

JNIEXPORT void JNICALL Java_fr_ralbetor_jdll_Dll_unloadDll(JNIEnv *env, jobject self, jlong h) {
    dlclose((void *)(intptr_t)h);
}

/* ---- CFunc ---- */

JNIEXPORT jlong JNICALL Java_fr_ralbetor_jdll_CFunc_findFunction(JNIEnv *env, jobject self, jlong dll, jstring jname, jint conv) {
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    void *h = (void *)(intptr_t)dll;
    void *f = dlsym(h, name);
    if (f == NULL && conv == CALLING_CONV_FORTRAN) {
        /* FORTRAN compilers of this platform export lower case names ending in '_' */
        size_t n = strlen(name);
        char *alt = malloc(n + 2);
        for (size_t i = 0; i < n; i++) alt[i] = (char)tolower((unsigned char)name[i]);
        alt[n] = '_';
        alt[n + 1] = 0;
        f = dlsym(h, alt);
        free(alt);
    }
    if (f == NULL && conv == CALLING_CONV_STDCALL && name[0] == '_' && strchr(name, '@') != NULL) {
        /* without stdcall, "_name@N" (name decorated with its argument bytes) is the C name "name" */
        char *alt = strdup(name + 1);
        *strrchr(alt, '@') = 0;
        f = dlsym(h, alt);
        free(alt);
    }
    if (f == NULL) throwNew(env, "java/lang/UnsatisfiedLinkError", name);
    (*env)->ReleaseStringUTFChars(env, jname, name);
    return (jlong)(intptr_t)f;
}

/* storage of one argument and what must be done with it after the call */
typedef struct {
    union { int8_t b; uint16_t c; int16_t s; int32_t i; int64_t j; float f; double d; void *p; } v;
    jarray array;   /* primitive array whose elements are pinned in v.p, copied back after the call */
    int arrayType;  /* 'B' 'S' 'C' 'I' 'J' 'F' 'D' 'Z' */
    char *owned;    /* malloc'ed buffer to free */
} Arg;

static int isInstance(JNIEnv *env, jobject o, jclass c) { return (*env)->IsInstanceOf(env, o, c); }

static int pinArray(JNIEnv *env, jobject o, Arg *a) {
    static const struct { const char *sig; char t; } types[] = {
        {"[B", 'B'}, {"[S", 'S'}, {"[C", 'C'}, {"[I", 'I'}, {"[J", 'J'}, {"[F", 'F'}, {"[D", 'D'}, {"[Z", 'Z'}};
    for (size_t k = 0; k < sizeof types / sizeof types[0]; k++) {
        jclass c = (*env)->FindClass(env, types[k].sig);
        int is = (*env)->IsInstanceOf(env, o, c);
        (*env)->DeleteLocalRef(env, c);
        if (!is) continue;
        a->array = (jarray)o;
        a->arrayType = types[k].t;
        switch (types[k].t) {
        case 'B': a->v.p = (*env)->GetByteArrayElements(env, (jbyteArray)o, NULL); break;
        case 'S': a->v.p = (*env)->GetShortArrayElements(env, (jshortArray)o, NULL); break;
        case 'C': a->v.p = (*env)->GetCharArrayElements(env, (jcharArray)o, NULL); break;
        case 'I': a->v.p = (*env)->GetIntArrayElements(env, (jintArray)o, NULL); break;
        case 'J': a->v.p = (*env)->GetLongArrayElements(env, (jlongArray)o, NULL); break;
        case 'F': a->v.p = (*env)->GetFloatArrayElements(env, (jfloatArray)o, NULL); break;
        case 'D': a->v.p = (*env)->GetDoubleArrayElements(env, (jdoubleArray)o, NULL); break;
        case 'Z': a->v.p = (*env)->GetBooleanArrayElements(env, (jbooleanArray)o, NULL); break;
        }
        return 1;
    }
    return 0;
}

static void unpinArray(JNIEnv *env, Arg *a) {
    switch (a->arrayType) {
    case 'B': (*env)->ReleaseByteArrayElements(env, (jbyteArray)a->array, a->v.p, 0); break;
    case 'S': (*env)->ReleaseShortArrayElements(env, (jshortArray)a->array, a->v.p, 0); break;
    case 'C': (*env)->ReleaseCharArrayElements(env, (jcharArray)a->array, a->v.p, 0); break;
    case 'I': (*env)->ReleaseIntArrayElements(env, (jintArray)a->array, a->v.p, 0); break;
    case 'J': (*env)->ReleaseLongArrayElements(env, (jlongArray)a->array, a->v.p, 0); break;
    case 'F': (*env)->ReleaseFloatArrayElements(env, (jfloatArray)a->array, a->v.p, 0); break;
    case 'D': (*env)->ReleaseDoubleArrayElements(env, (jdoubleArray)a->array, a->v.p, 0); break;
    case 'Z': (*env)->ReleaseBooleanArrayElements(env, (jbooleanArray)a->array, a->v.p, 0); break;
    }
}

/* converts one Java argument; returns its ffi type, or NULL with an exception pending */
static ffi_type *convertArg(JNIEnv *env, jobject o, Arg *a) {
    if (o == NULL) { a->v.p = NULL; return &ffi_type_pointer; }
    if (isInstance(env, o, intClass)) { a->v.i = (*env)->CallIntMethod(env, o, intValue); return &ffi_type_sint32; }
    if (isInstance(env, o, doubleClass)) { a->v.d = (*env)->CallDoubleMethod(env, o, doubleValue); return &ffi_type_double; }
    if (isInstance(env, o, cptrClass)) { a->v.p = (void *)(intptr_t)(*env)->GetLongField(env, o, peerID); return &ffi_type_pointer; }
    if (isInstance(env, o, stringClass)) {
        a->owned = a->v.p = platformBytes(env, (jstring)o, 0);
        return &ffi_type_pointer;
    }
    if (isInstance(env, o, booleanClass)) { a->v.i = (*env)->CallBooleanMethod(env, o, booleanValue) ? 1 : 0; return &ffi_type_sint32; }
    if (isInstance(env, o, byteClass)) { a->v.b = (*env)->CallByteMethod(env, o, byteValue); return &ffi_type_sint8; }
    if (isInstance(env, o, shortClass)) { a->v.s = (*env)->CallShortMethod(env, o, shortValue); return &ffi_type_sint16; }
    if (isInstance(env, o, charClass)) { a->v.c = (*env)->CallCharMethod(env, o, charValue); return &ffi_type_uint16; }
    if (isInstance(env, o, longClass)) { a->v.j = (*env)->CallLongMethod(env, o, longValue); return &ffi_type_sint64; }
    if (isInstance(env, o, floatClass)) { a->v.f = (*env)->CallFloatMethod(env, o, floatValue); return &ffi_type_float; }
    if (isInstance(env, o, fixedLenClass)) {
        jstring s = (jstring)(*env)->CallObjectMethod(env, o, fixedGetString);
        jint len = (*env)->CallIntMethod(env, o, fixedGetReqLen);
        a->owned = a->v.p = s == NULL ? calloc((size_t)len + 1, 1) : platformBytes(env, s, len);
        if (a->owned != NULL && (jint)strlen(a->owned) > len) a->owned[len] = 0;
        return &ffi_type_pointer;
    }
    if (isInstance(env, o, byteBufferClass)) {
        a->v.p = (*env)->GetDirectBufferAddress(env, o);
        if (a->v.p == NULL) { throwNew(env, "java/lang/IllegalArgumentException", "ByteBuffer non direct"); return NULL; }
        return &ffi_type_pointer;
    }
    if (pinArray(env, o, a)) return &ffi_type_pointer;
    throwNew(env, "java/lang/IllegalArgumentException", "type d'argument non supporté par JDll");
    return NULL;
}

/* calls the function of self with args; rtype the return type, ret its storage */
static int call(JNIEnv *env, jobject self, jobjectArray args, ffi_type *rtype, void *ret) {
    void *fn = (void *)(intptr_t)(*env)->GetLongField(env, self, peerID);
    jsize n = args == NULL ? 0 : (*env)->GetArrayLength(env, args);
    Arg *av = calloc((size_t)n + 1, sizeof(Arg));
    ffi_type **types = calloc((size_t)n + 1, sizeof(ffi_type *));
    void **values = calloc((size_t)n + 1, sizeof(void *));
    ffi_cif cif;
    int ok = 1;
    jsize i;
    if (fn == NULL) {
        throwNew(env, "java/lang/NullPointerException", "fonction native nulle");
        ok = 0;
    }
    for (i = 0; ok && i < n; i++) {
        jobject o = (*env)->GetObjectArrayElement(env, args, i);
        types[i] = convertArg(env, o, &av[i]);
        values[i] = &av[i].v;
        if (types[i] == NULL || (*env)->ExceptionCheck(env)) ok = 0;
    }
    if (ok && ffi_prep_cif(&cif, FFI_DEFAULT_ABI, (unsigned)n, rtype, types) != FFI_OK) {
        throwNew(env, "java/lang/IllegalArgumentException", "ffi_prep_cif");
        ok = 0;
    }
    if (ok) {
        JNIEnv *outer = currentEnv;
        currentEnv = env;
        ffi_call(&cif, FFI_FN(fn), ret, values);
        currentEnv = outer;
    }
    for (jsize k = 0; k < n; k++) {
        if (av[k].array != NULL && av[k].v.p != NULL) unpinArray(env, &av[k]);
        free(av[k].owned);
    }
    free(av);
    free(types);
    free(values);
    return ok;
}

/* ffi widens integral returns to ffi_arg */
JNIEXPORT void JNICALL Java_fr_ralbetor_jdll_CFunc_callVoid(JNIEnv *env, jobject self, jobjectArray args) {
    ffi_arg r;
    call(env, self, args, &ffi_type_void, &r);
}

JNIEXPORT jboolean JNICALL Java_fr_ralbetor_jdll_CFunc_callBoolean(JNIEnv *env, jobject self, jobjectArray args) {
    ffi_arg r = 0;
    return call(env, self, args, &ffi_type_sint32, &r) && (int32_t)r != 0;
}

JNIEXPORT jbyte JNICALL Java_fr_ralbetor_jdll_CFunc_callByte(JNIEnv *env, jobject self, jobjectArray args) {
    ffi_arg r = 0;
    call(env, self, args, &ffi_type_sint8, &r);
    return (jbyte)(int8_t)r;
}

JNIEXPORT jchar JNICALL Java_fr_ralbetor_jdll_CFunc_callChar(JNIEnv *env, jobject self, jobjectArray args) {
    ffi_arg r = 0;
    call(env, self, args, &ffi_type_uint16, &r);
    return (jchar)(uint16_t)r;
}

JNIEXPORT jshort JNICALL Java_fr_ralbetor_jdll_CFunc_callShort(JNIEnv *env, jobject self, jobjectArray args) {
    ffi_arg r = 0;
    call(env, self, args, &ffi_type_sint16, &r);
    return (jshort)(int16_t)r;
}

JNIEXPORT jint JNICALL Java_fr_ralbetor_jdll_CFunc_callInt(JNIEnv *env, jobject self, jobjectArray args) {
    ffi_arg r = 0;
    call(env, self, args, &ffi_type_sint32, &r);
    return (jint)(int32_t)r;
}

/* return storage large enough for whatever libffi writes back */
typedef union { float f; double d; ffi_arg a; void *p; char pad[16]; } Ret;

JNIEXPORT jfloat JNICALL Java_fr_ralbetor_jdll_CFunc_callFloat(JNIEnv *env, jobject self, jobjectArray args) {
    Ret r = {0};
    call(env, self, args, &ffi_type_float, &r);
    return r.f;
}

JNIEXPORT jdouble JNICALL Java_fr_ralbetor_jdll_CFunc_callDouble(JNIEnv *env, jobject self, jobjectArray args) {
    Ret r = {0};
    call(env, self, args, &ffi_type_double, &r);
    return r.d;
}

JNIEXPORT jobject JNICALL Java_fr_ralbetor_jdll_CFunc_callCPtr(JNIEnv *env, jobject self, jobjectArray args) {
    void *r = NULL;
    if (!call(env, self, args, &ffi_type_pointer, &r)) return NULL;
    return newCPtr(env, r);
}

/* encoding 0: a char* in the platform charset; otherwise a 16-bit wide string */
JNIEXPORT jstring JNICALL Java_fr_ralbetor_jdll_CFunc_callString(JNIEnv *env, jobject self, jobjectArray args, jint encoding) {
    void *r = NULL;
    if (!call(env, self, args, &ffi_type_pointer, &r) || r == NULL) return NULL;
    if (encoding != 0) return wideString(env, (const uint16_t *)r);
    return platformString(env, (const char *)r, strlen((const char *)r));
}

/* the function returns a Java object it built through JDll_GetJNIEnv() */
JNIEXPORT jobject JNICALL Java_fr_ralbetor_jdll_CFunc_callObject(JNIEnv *env, jobject self, jobjectArray args) {
    void *r = NULL;
    if (!call(env, self, args, &ffi_type_pointer, &r)) return NULL;
    return (jobject)r;
}

JNIEXPORT jobject JNICALL Java_fr_ralbetor_jdll_CFunc_callByteBuffer(JNIEnv *env, jobject self, jobjectArray args) {
    jobject r = Java_fr_ralbetor_jdll_CFunc_callObject(env, self, args);
    if (r != NULL && !isInstance(env, r, byteBufferClass)) {
        throwNew(env, "java/lang/ClassCastException", "la fonction ne rend pas un ByteBuffer");
        return NULL;
    }
    return r;
}

/* ---- ByteBufferUtil ---- */

static char *bufAddr(JNIEnv *env, jobject buf, jint offset) {
    char *p = (char *)(*env)->GetDirectBufferAddress(env, buf);
    if (p == NULL) {
        throwNew(env, "java/lang/IllegalArgumentException", "ByteBuffer non direct");
        return NULL;
    }
    return p + offset;
}

JNIEXPORT void JNICALL Java_fr_ralbetor_jdll_ByteBufferUtil_copyByteBuffer(JNIEnv *env, jclass cls, jobject src, jint offSrc, jint size, jobject dst, jint offDst) {
    char *s = bufAddr(env, src, offSrc), *d = s == NULL ? NULL : bufAddr(env, dst, offDst);
    if (d != NULL) memmove(d, s, (size_t)size);
}

JNIEXPORT void JNICALL Java_fr_ralbetor_jdll_ByteBufferUtil_fillBuffer(JNIEnv *env, jclass cls, jobject dst, jint off, jint len, jint value) {
    char *d = bufAddr(env, dst, off);
    if (d != NULL) memset(d, value, (size_t)len);
}

#define BUF_FUNCS(JT, JA, Name)                                                                    \
    JNIEXPORT void JNICALL Java_fr_ralbetor_jdll_ByteBufferUtil_get##Name(                         \
        JNIEnv *env, jclass cls, JA dst, jint off, jint len, jobject buf, jint bufOff) {           \
        char *p = bufAddr(env, buf, bufOff);                                                       \
        if (p != NULL) (*env)->Set##Name##ArrayRegion(env, dst, off, len, (const JT *)p);           \
    }                                                                                              \
    JNIEXPORT void JNICALL Java_fr_ralbetor_jdll_ByteBufferUtil_set##Name(                         \
        JNIEnv *env, jclass cls, JA src, jint off, jint len, jobject buf, jint bufOff) {           \
        char *p = bufAddr(env, buf, bufOff);                                                       \
        if (p != NULL) (*env)->Get##Name##ArrayRegion(env, src, off, len, (JT *)p);                \
    }
BUF_FUNCS(jbyte, jbyteArray, Byte)
BUF_FUNCS(jshort, jshortArray, Short)
BUF_FUNCS(jint, jintArray, Int)
BUF_FUNCS(jlong, jlongArray, Long)
BUF_FUNCS(jfloat, jfloatArray, Float)
BUF_FUNCS(jdouble, jdoubleArray, Double)
