/*
 * Stand-in for the DriverAgent library that fr.ralbetor.driveragent.DriverAgentDll loads (system
 * property fr.ralbetor.driveragent.DriverAgentDll; the stdcall names "_Name@N" it asks for are
 * exported as "Name", the C names of this platform): a simulated PCI
 * device. Each device name opened is one device with two I/O ranges "Io0", "Io1" (256 bytes) and
 * one memory range "Mem0" (4096 bytes) held in memory; DMA buffers are blocks of this process's
 * memory (physical address = linear address), cut in 4096-byte segments when scatter-gather.
 * Handles are small integers; structures are written at the offsets the Java classes read.
 */
#define _GNU_SOURCE
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

typedef uint32_t DWORD;
typedef int32_t STATUS;

#define S_OK 0
#define E_OUTOFMEMORY ((STATUS)0x8007000E)
#define E_INVALIDARG ((STATUS)0x80070057)
#define E_POINTER ((STATUS)0x80004003)
#define E_HANDLE ((STATUS)0x80070006)
#define E_ITEMNOTFOUND ((STATUS)0xA0040002)
#define E_DEVICECLOSED ((STATUS)0xA0040100)
#define E_IOALIGNMENTERROR ((STATUS)0xA0040105)
#define E_IORANGEERROR ((STATUS)0xA0040107)
#define E_NOTLOADED ((STATUS)0xA004010E)
#define S_OPENEDEXISTING ((STATUS)0x2004010B)

#define MAXDEV 8
#define NRANGES 3
#define MAXDMA 16
#define PAGE 4096
#define HDEV 0x100
#define HRANGE 0x1000
#define HDMA 0x2000

typedef struct {
    const char *name;
    int mem;
    DWORD length;
    uint8_t *data;
    DWORD reads, writes;
} Range;

typedef struct {
    char name[33];
    int opens;
    Range ranges[NRANGES];
} Device;

typedef struct {
    char name[33];
    int device, opens;
    DWORD size, segments;
    uint8_t *data;
} Dma;

static int agentOpen;
static Device devices[MAXDEV];
static Dma dmas[MAXDMA];
static const Range layout[NRANGES] = {{"Io0", 0, 256}, {"Io1", 0, 256}, {"Mem0", 1, PAGE}};

/* sym: the stdcall-decorated name the Java code asks for; JDll finds it under name on this platform */
#define EXPORT(ret, name, sym, args) ret name args

static void putW(uint8_t *p, const char *s, int slotBytes) {
    int i = 0;
    for (; s[i] && i < slotBytes / 2 - 1; i++) { uint16_t c = (uint8_t)s[i]; memcpy(p + 2 * i, &c, 2); }
    memset(p + 2 * i, 0, (size_t)(slotBytes - 2 * i));
}
static void put32(uint8_t *p, DWORD v) { memcpy(p, &v, 4); }
static void put64(uint8_t *p, uint64_t v) { memcpy(p, &v, 8); }

static Device *device(void *h) {
    uintptr_t i = (uintptr_t)h - HDEV;
    if (!agentOpen || i >= MAXDEV || devices[i].opens == 0) return NULL;
    return &devices[i];
}

static Range *range(void *h, int mem) {
    uintptr_t v = (uintptr_t)h - HRANGE, d = v / NRANGES, r = v % NRANGES;
    if (!agentOpen || d >= MAXDEV || devices[d].opens == 0) return NULL;
    Range *rg = &devices[d].ranges[r];
    return rg->data != NULL && rg->mem == mem ? rg : NULL;
}

static Dma *dma(void *h) {
    uintptr_t i = (uintptr_t)h - HDMA;
    if (!agentOpen || i >= MAXDMA || dmas[i].opens == 0) return NULL;
    return &dmas[i];
}

EXPORT(STATUS, DriverAgentOpen, "_DriverAgentOpen@0", (void)) {
    agentOpen = 1;
    return S_OK;
}

EXPORT(STATUS, DriverAgentClose, "_DriverAgentClose@0", (void)) {
    if (!agentOpen) return E_NOTLOADED;
    agentOpen = 0;
    return S_OK;
}

/* DWORD[7]: size, product version/revision, agent version/revision, class driver version/revision */
EXPORT(STATUS, DaGetVersionInfo, "_DaGetVersionInfo@4", (DWORD *info)) {
    if (info == NULL) return E_POINTER;
    if (info[0] < 7 * 4) return E_INVALIDARG;
    DWORD v[6] = {1, 0, 1, 0, 1, 0};
    memcpy(info + 1, v, sizeof v);
    return S_OK;
}

/* CLIENTDEVICEINFO (84 bytes): handle, I/O range, memory range and interrupt counts, name W[33] */
EXPORT(STATUS, DaOpenDeviceA, "_DaOpenDeviceA@12", (const char *name, DWORD *hDevice, uint8_t *info)) {
    int i, freeSlot = -1;
    if (!agentOpen) return E_NOTLOADED;
    if (name == NULL || hDevice == NULL) return E_POINTER;
    if (name[0] == 0 || strlen(name) > 32) return E_INVALIDARG;
    for (i = 0; i < MAXDEV; i++) {
        if (devices[i].ranges[0].data != NULL && strcmp(devices[i].name, name) == 0) break;
        if (freeSlot < 0 && devices[i].ranges[0].data == NULL) freeSlot = i;
    }
    if (i == MAXDEV) {
        if (freeSlot < 0) return E_OUTOFMEMORY;
        i = freeSlot;
        strcpy(devices[i].name, name);
        for (int r = 0; r < NRANGES; r++) {
            devices[i].ranges[r] = layout[r];
            devices[i].ranges[r].data = calloc(layout[r].length, 1);
        }
    }
    devices[i].opens++;
    *hDevice = HDEV + (DWORD)i;
    if (info != NULL) {
        put32(info, *hDevice);
        put32(info + 4, 2);
        put32(info + 8, 1);
        put32(info + 12, 0);
        putW(info + 16, name, 66);
    }
    return devices[i].opens > 1 ? S_OPENEDEXISTING : S_OK;
}

EXPORT(STATUS, DaCloseDevice, "_DaCloseDevice@4", (void *h)) {
    Device *d = device(h);
    if (d == NULL) return E_HANDLE;
    d->opens--;
    return S_OK;
}

/* DEVICECONFIG (924 bytes, dwSize first) */
EXPORT(STATUS, QueryDeviceConfig, "_QueryDeviceConfig@8", (void *h, uint8_t *cfg)) {
    Device *d = device(h);
    DWORD size;
    if (d == NULL) return E_HANDLE;
    if (cfg == NULL) return E_POINTER;
    memcpy(&size, cfg, 4);
    if (size != 924) return E_INVALIDARG;
    DWORD ints[11] = {5 /* PCI */, 0, (DWORD)(d - devices), 1, 0, 2, 1, 0, 1, 0, 0x80000003u};
    for (int i = 0; i < 11; i++) put32(cfg + 4 + 4 * i, ints[i]);
    uint16_t ids[2] = {0x1234, 0x5678};
    memcpy(cfg + 48, ids, 4);
    putW(cfg + 52, "", 66);
    putW(cfg + 118, "", 66);
    putW(cfg + 184, "Simulated DriverAgent device", 130);
    putW(cfg + 314, d->name, 66);
    putW(cfg + 380, "driveragent stand-in", 542);
    return S_OK;
}

/* RANGEMAP (248 bytes) */
static STATUS openRange(void *hDev, const char *name, DWORD *hRange, uint8_t *map, int mem) {
    Device *d = device(hDev);
    if (d == NULL) return E_HANDLE;
    if (name == NULL || hRange == NULL) return E_POINTER;
    for (int r = 0; r < NRANGES; r++) {
        Range *rg = &d->ranges[r];
        if (rg->mem != mem || strcmp(rg->name, name) != 0) continue;
        *hRange = HRANGE + (DWORD)((d - devices) * NRANGES + r);
        if (map != NULL) {
            uint64_t base = mem ? (uint64_t)(uintptr_t)rg->data : (uint64_t)(0x300 + 0x100 * r);
            put32(map, *hRange);
            put32(map + 4, (DWORD)r);
            put32(map + 8, (DWORD)mem);
            put32(map + 12, 0);
            put64(map + 16, base);
            put64(map + 24, base);
            put32(map + 32, rg->length);
            put32(map + 36, mem ? PAGE : 1);
            put32(map + 40, 3);
            put32(map + 44, rg->reads);
            put32(map + 48, rg->writes);
            putW(map + 52, rg->name, 66);
            snprintf((char *)map + 118, 130, "%s range %s of %s", mem ? "memory" : "I/O", rg->name, d->name);
        }
        return S_OK;
    }
    return E_ITEMNOTFOUND;
}

EXPORT(STATUS, DaOpenIoRangeA, "_DaOpenIoRangeA@16", (void *hDev, const char *name, DWORD *h, uint8_t *map)) {
    return openRange(hDev, name, h, map, 0);
}
EXPORT(STATUS, DaOpenMemRangeA, "_DaOpenMemRangeA@16", (void *hDev, const char *name, DWORD *h, uint8_t *map)) {
    return openRange(hDev, name, h, map, 1);
}
EXPORT(STATUS, DaCloseIoRange, "_DaCloseIoRange@4", (void *h)) { return range(h, 0) ? S_OK : E_HANDLE; }
EXPORT(STATUS, DaCloseMemRange, "_DaCloseMemRange@4", (void *h)) { return range(h, 1) ? S_OK : E_HANDLE; }

/* address of size bytes at offset in the range, or NULL with the status set */
static uint8_t *at(void *h, int mem, int32_t offset, DWORD size, STATUS *st) {
    Range *rg = range(h, mem);
    STATUS s = S_OK;
    if (rg == NULL) s = E_HANDLE;
    else if (offset < 0 || (DWORD)offset + size > rg->length) s = E_IORANGEERROR;
    else if (offset % (size < 4 ? size : 4) != 0) s = E_IOALIGNMENTERROR;
    if (st != NULL) *st = s;
    return s == S_OK ? rg->data + offset : NULL;
}

static void count(void *h, int mem, int write) {
    Range *rg = range(h, mem);
    if (write) rg->writes++; else rg->reads++;
}

/* one register operation: op 0 read, 1 write, 2 or, 3 and, 4 xor, 5 mask; returns the new value */
#define REGOPS(Kind, MEM)                                                                          \
    REGOP(Kind, MEM, Byte, uint8_t, int8_t, "@12", "@16", "@20")                                   \
    REGOP(Kind, MEM, Word, uint16_t, int16_t, "@12", "@16", "@20")                                 \
    REGOP(Kind, MEM, Dword, uint32_t, int32_t, "@12", "@16", "@20")
#define REGOP(Kind, MEM, Size, U, S, A12, A16, A20)                                               \
    static U Kind##Op##Size(void *h, int32_t off, int op, U a, U b, STATUS *st) {                   \
        U v;                                                                                       \
        uint8_t *p = at(h, MEM, off, sizeof(U), st);                                               \
        if (p == NULL) return 0;                                                                   \
        memcpy(&v, p, sizeof v);                                                                   \
        switch (op) {                                                                              \
        case 1: v = a; break;                                                                      \
        case 2: v |= a; break;                                                                     \
        case 3: v &= a; break;                                                                     \
        case 4: v ^= a; break;                                                                     \
        case 5: v = (U)((v & ~a) | (b & a)); break;                                                \
        }                                                                                          \
        memcpy(p, &v, sizeof v);                                                                   \
        count(h, MEM, op != 0);                                                                    \
        return v;                                                                                  \
    }                                                                                              \
    EXPORT(S, Kind##Read##Size, "_" #Kind "Read" #Size A12, (void *h, int32_t off, STATUS *st)) {   \
        return (S)Kind##Op##Size(h, off, 0, 0, 0, st);                                             \
    }                                                                                              \
    EXPORT(void, Kind##Write##Size, "_" #Kind "Write" #Size A16, (void *h, int32_t off, S v, STATUS *st)) { \
        Kind##Op##Size(h, off, 1, (U)v, 0, st);                                                    \
    }                                                                                              \
    EXPORT(S, Kind##Set##Size, "_" #Kind "Set" #Size A16, (void *h, int32_t off, S v, STATUS *st)) { \
        return (S)Kind##Op##Size(h, off, 2, (U)v, 0, st);                                          \
    }                                                                                              \
    EXPORT(S, Kind##Clear##Size, "_" #Kind "Clear" #Size A16, (void *h, int32_t off, S v, STATUS *st)) { \
        return (S)Kind##Op##Size(h, off, 3, (U)v, 0, st);                                          \
    }                                                                                              \
    EXPORT(S, Kind##Invert##Size, "_" #Kind "Invert" #Size A16, (void *h, int32_t off, S v, STATUS *st)) { \
        return (S)Kind##Op##Size(h, off, 4, (U)v, 0, st);                                          \
    }                                                                                              \
    EXPORT(S, Kind##Mask##Size, "_" #Kind "Mask" #Size A20, (void *h, int32_t off, S m, S v, STATUS *st)) { \
        return (S)Kind##Op##Size(h, off, 5, (U)m, (U)v, st);                                       \
    }                                                                                              \
    EXPORT(STATUS, Kind##ReadBuffer##Size, "_" #Kind "ReadBuffer" #Size A16, (void *h, int32_t off, U *buf, int32_t n)) { \
        STATUS st;                                                                                 \
        uint8_t *p = n < 0 ? NULL : at(h, MEM, off, (DWORD)n * sizeof(U), &st);                     \
        if (n < 0) return E_INVALIDARG;                                                            \
        if (p == NULL) return st;                                                                  \
        memcpy(buf, p, (size_t)n * sizeof(U));                                                     \
        count(h, MEM, 0);                                                                          \
        return S_OK;                                                                               \
    }                                                                                              \
    EXPORT(STATUS, Kind##WriteBuffer##Size, "_" #Kind "WriteBuffer" #Size A16, (void *h, int32_t off, const U *buf, int32_t n)) { \
        STATUS st;                                                                                 \
        uint8_t *p = n < 0 ? NULL : at(h, MEM, off, (DWORD)n * sizeof(U), &st);                     \
        if (n < 0) return E_INVALIDARG;                                                            \
        if (p == NULL) return st;                                                                  \
        memcpy(p, buf, (size_t)n * sizeof(U));                                                     \
        count(h, MEM, 1);                                                                          \
        return S_OK;                                                                               \
    }
REGOPS(Io, 0)
REGOPS(Mem, 1)

EXPORT(void *, MapMemoryToProcess, "_MapMemoryToProcess@8", (void *h, STATUS *st)) {
    Range *rg = range(h, 1);
    if (st != NULL) *st = rg != NULL ? S_OK : E_HANDLE;
    return rg != NULL ? rg->data : NULL;
}

/* DMABUFFERINFO: handle (pointer wide), size, segment count, user and kernel addresses (pointer
   wide), physical address (8 bytes), name W[33] */
static void dmaInfo(Dma *b, DWORD h, uint8_t *info) {
    size_t P = sizeof(void *), o = 0;
    if (info == NULL) return;
    memset(info, 0, P);
    put32(info, h);
    o += P;
    put32(info + o, b->size); o += 4;
    put32(info + o, b->segments); o += 4;
    memcpy(info + o, &b->data, P); o += P;
    memcpy(info + o, &b->data, P); o += P;
    put64(info + o, (uint64_t)(uintptr_t)b->data); o += 8;
    putW(info + o, b->name, 66);
}

EXPORT(STATUS, DaCreateDmaBufferA, "_DaCreateDmaBufferA@28",
       (void *hDev, const char *name, DWORD requested, DWORD minimum, int scatterGather, DWORD *h, uint8_t *info)) {
    int i, freeSlot = -1;
    Device *d = device(hDev);
    if (d == NULL) return E_HANDLE;
    if (name == NULL || h == NULL) return E_POINTER;
    if (strlen(name) > 32 || requested == 0 || minimum > requested) return E_INVALIDARG;
    for (i = 0; i < MAXDMA; i++) {
        if (dmas[i].opens > 0 && strcmp(dmas[i].name, name) == 0) return E_INVALIDARG;
        if (freeSlot < 0 && dmas[i].opens == 0) freeSlot = i;
    }
    if (freeSlot < 0) return E_OUTOFMEMORY;
    Dma *b = &dmas[freeSlot];
    b->data = aligned_alloc(PAGE, (requested + PAGE - 1) / PAGE * PAGE);
    if (b->data == NULL) return E_OUTOFMEMORY;
    memset(b->data, 0, requested);
    strcpy(b->name, name);
    b->device = (int)(d - devices);
    b->size = requested;
    b->segments = scatterGather ? (requested + PAGE - 1) / PAGE : 1;
    b->opens = 1;
    *h = HDMA + (DWORD)freeSlot;
    dmaInfo(b, *h, info);
    return S_OK;
}

EXPORT(STATUS, DaOpenDmaBufferA, "_DaOpenDmaBufferA@16", (void *hDev, const char *name, DWORD *h, uint8_t *info)) {
    Device *d = device(hDev);
    if (d == NULL) return E_HANDLE;
    if (name == NULL || h == NULL) return E_POINTER;
    for (int i = 0; i < MAXDMA; i++) {
        if (dmas[i].opens > 0 && dmas[i].device == d - devices && strcmp(dmas[i].name, name) == 0) {
            dmas[i].opens++;
            *h = HDMA + (DWORD)i;
            dmaInfo(&dmas[i], *h, info);
            return S_OK;
        }
    }
    return E_ITEMNOTFOUND;
}

EXPORT(STATUS, DaCloseDmaBuffer, "_DaCloseDmaBuffer@4", (void *h)) {
    Dma *b = dma(h);
    if (b == NULL) return E_HANDLE;
    if (--b->opens == 0) {
        free(b->data);
        b->data = NULL;
    }
    return S_OK;
}

EXPORT(STATUS, DaDmaBufferGetSegment, "_DaDmaBufferGetSegment@20",
       (void *h, DWORD index, DWORD *size, DWORD *linear, uint64_t *physical)) {
    Dma *b = dma(h);
    if (b == NULL) return E_HANDLE;
    if (index >= b->segments) return E_ITEMNOTFOUND;
    DWORD start = b->segments == 1 ? 0 : index * PAGE;
    DWORD len = b->segments == 1 ? b->size : (b->size - start < PAGE ? b->size - start : PAGE);
    if (size != NULL) *size = len;
    /* a DWORD holds only the low half of a 64-bit address */
    if (linear != NULL) *linear = (DWORD)(uintptr_t)(b->data + start);
    if (physical != NULL) *physical = (uint64_t)(uintptr_t)(b->data + start);
    return S_OK;
}

static void sleepNs(long long ns) {
    struct timespec t = {(time_t)(ns / 1000000000LL), (long)(ns % 1000000000LL)};
    while (nanosleep(&t, &t) != 0)
        ;
}

EXPORT(void, DelayMilliseconds, "_DelayMilliseconds@4", (DWORD ms)) { sleepNs((long long)ms * 1000000LL); }
EXPORT(void, DelayMicroseconds, "_DelayMicroseconds@4", (DWORD us)) { sleepNs((long long)us * 1000LL); }
EXPORT(void, DebugMessageA, "_DebugMessageA@4", (const char *msg)) {
    fprintf(stderr, "DriverAgent: %s\n", msg != NULL ? msg : "");
}

/* address of a wide message (low half only on 64-bit, as the caller reads an int) */
EXPORT(int32_t, DaTranslateErrorMessageW, "_DaTranslateErrorMessageW@4", (STATUS status)) {
    static uint16_t msg[64];
    char text[64];
    snprintf(text, sizeof text, "DriverAgent status 0x%08X", (unsigned)status);
    putW((uint8_t *)msg, text, sizeof msg);
    return (int32_t)(uintptr_t)msg;
}
