/*
 * Stand-in for the Windows KERNEL32 DLL, for fr.ralbetor.jdll.win32.Kernel32Dll (found through the
 * system property KERNEL32, else libKERNEL32.so on java.library.path): the functions it calls,
 * doing their work on this machine. Error codes are the errno values of this system.
 */
#define _GNU_SOURCE
#include <errno.h>
#include <limits.h>
#include <mntent.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/statvfs.h>
#include <time.h>

typedef int BOOL;
typedef uint32_t DWORD;

static __thread DWORD lastError;

static BOOL fail(void) {
    lastError = (DWORD)errno;
    return 0;
}

DWORD GetLastError(void) { return lastError; }

/* label: the device the volume is mounted from; serial: the file system id */
BOOL GetVolumeInformationA(const char *root, char *volName, DWORD volNameSize, DWORD *serial,
                           DWORD *maxComponentLength, DWORD *flags, char *fsName, DWORD fsNameSize) {
    struct statvfs st;
    char real[PATH_MAX];
    if (root == NULL || realpath(root, real) == NULL || statvfs(real, &st) != 0) return fail();
    FILE *mounts = setmntent("/proc/self/mounts", "r");
    struct mntent *m;
    size_t best = 0;
    char dev[256] = "", type[64] = "";
    while (mounts != NULL && (m = getmntent(mounts)) != NULL) {
        size_t n = strlen(m->mnt_dir);
        if (strncmp(real, m->mnt_dir, n) == 0 && (n == 1 || real[n] == 0 || real[n] == '/') && n >= best) {
            const char *base = strrchr(m->mnt_fsname, '/');
            best = n;
            snprintf(dev, sizeof dev, "%s", base != NULL ? base + 1 : m->mnt_fsname);
            snprintf(type, sizeof type, "%s", m->mnt_type);
        }
    }
    if (mounts != NULL) endmntent(mounts);
    if (volName != NULL && volNameSize > 0) snprintf(volName, volNameSize, "%s", dev);
    if (serial != NULL) *serial = (DWORD)st.f_fsid;
    if (maxComponentLength != NULL) *maxComponentLength = (DWORD)st.f_namemax;
    if (flags != NULL) *flags = (DWORD)st.f_flag;
    if (fsName != NULL && fsNameSize > 0) snprintf(fsName, fsNameSize, "%s", type);
    lastError = 0;
    return 1;
}

/* the message of a system error code, written in buffer; returns its length, 0 on failure */
DWORD FormatMessageA(DWORD flags, const void *source, DWORD messageId, DWORD languageId, char *buffer,
                     DWORD size, void *arguments) {
    if (buffer == NULL || size == 0) {
        lastError = EINVAL;
        return 0;
    }
    int n = snprintf(buffer, size, "%s", strerror((int)messageId));
    return (DWORD)(n < (int)size ? n : (int)size - 1);
}

/* the counter below counts nanoseconds */
BOOL QueryPerformanceFrequency(int64_t *frequency) {
    struct timespec res;
    if (clock_getres(CLOCK_MONOTONIC, &res) != 0) return fail();
    *frequency = 1000000000LL;
    return 1;
}

BOOL QueryPerformanceCounter(int64_t *count) {
    struct timespec t;
    if (clock_gettime(CLOCK_MONOTONIC, &t) != 0) return fail();
    *count = (int64_t)t.tv_sec * 1000000000LL + t.tv_nsec;
    return 1;
}

BOOL GetDiskFreeSpaceExA(const char *directory, uint64_t *freeBytesAvailable, uint64_t *totalNumberOfBytes,
                         uint64_t *totalNumberOfFreeBytes) {
    struct statvfs st;
    if (directory == NULL || statvfs(directory, &st) != 0) return fail();
    if (freeBytesAvailable != NULL) *freeBytesAvailable = (uint64_t)st.f_bavail * st.f_frsize;
    if (totalNumberOfBytes != NULL) *totalNumberOfBytes = (uint64_t)st.f_blocks * st.f_frsize;
    if (totalNumberOfFreeBytes != NULL) *totalNumberOfFreeBytes = (uint64_t)st.f_bfree * st.f_frsize;
    lastError = 0;
    return 1;
}
