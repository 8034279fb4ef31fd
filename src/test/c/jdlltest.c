/* Shared library called by the jdll tests through JDll (CFunc, DllDescriptorSet). */
#include <ctype.h>
#include <jni.h>
#include <stdint.h>
#include <string.h>

extern JNIEnv *JDll_GetJNIEnv(void);

/* sum of n ints */
int jt_sum(int n, const int *values) {
    int s = 0;
    for (int i = 0; i < n; i++) s += values[i];
    return s;
}

/* in/out array: each value multiplied by factor; returns the largest */
double jt_scale(double *values, int n, double factor) {
    double max = 0;
    for (int i = 0; i < n; i++) {
        values[i] *= factor;
        if (i == 0 || values[i] > max) max = values[i];
    }
    return max;
}

/* writes in upper case into out (a CMalloc), returns the length */
int jt_upper(const char *in, char *out) {
    size_t n = strlen(in);
    for (size_t i = 0; i <= n; i++) out[i] = (char)toupper((unsigned char)in[i]);
    return (int)n;
}

/* mixed argument kinds: byte, short, long, float, boolean */
int jt_mix(int8_t b, int16_t s, int64_t l, float f, int flag) {
    return flag ? b + s + (int)(l >> 20) + (int)(f * 2) : -1;
}

const char *jt_name(int i) {
    static const char *names[] = {"zero", "un", "deux"};
    return i >= 0 && i < 3 ? names[i] : NULL;
}

/* a Java double[] {0, step, 2*step...} of n values, built through JDll's JNIEnv */
jobject jt_ramp(int n, double step) {
    JNIEnv *env = JDll_GetJNIEnv();
    jdoubleArray a = (*env)->NewDoubleArray(env, n);
    for (int i = 0; i < n; i++) {
        jdouble v = i * step;
        (*env)->SetDoubleArrayRegion(env, a, i, 1, &v);
    }
    return a;
}
