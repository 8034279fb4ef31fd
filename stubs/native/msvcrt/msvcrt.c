/*
 * Stand-in for the Windows C runtime Msvcrt.dll, for fr.ralbetor.util.Executable (its name
 * "Msvcrt.dll" is taken by JDll as libMsvcrt.so on java.library.path): system() runs the
 * command through this system's shell and returns its exit code.
 */
#define _GNU_SOURCE
#include <errno.h>
#include <spawn.h>
#include <sys/wait.h>

extern char **environ;

int system(const char *command) {
    pid_t pid;
    int status;
    char *argv[] = {"sh", "-c", (char *)command, 0};
    if (command == 0) return 1; /* a command interpreter is available */
    if (posix_spawn(&pid, "/bin/sh", 0, 0, argv, environ) != 0) return -1;
    while (waitpid(pid, &status, 0) < 0)
        if (errno != EINTR) return -1;
    return WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}
