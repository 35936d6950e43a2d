/*
 * Stand-in for the app's native video library ffmpeg_jni (the natives of
 * com.peldevik.seebaby.playVideo.Utils.FfmpegJni), which can't be had here.
 * Instead of the kindergarten's central server and real camera streams it talks to the
 * stand-in server (stubs/server) at the address and port that getTcsReq receives, over plain
 * HTTP/1.0 form POSTs: /tcs/login, /tcs/logout, /tcs/stream (first body line: the code).
 * A "frame" is the Bitmap filled with the camera's colour through Bitmap.eraseColor, called
 * through JNI (under Robolectric the Bitmap is a Java object).
 * Build: gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux"
 *        stubs/native/ffmpeg_jni.c -o DIR/libffmpeg_jni.so
 */
#define _POSIX_C_SOURCE 200809L  /* getaddrinfo, strdup under -std=c99 */
#include <jni.h>
#include <netdb.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define FN(name) Java_com_peldevik_seebaby_playVideo_Utils_FfmpegJni_##name
#define UNREACHABLE (-100)

static char host[256];       /* server address and port, from getTcsReq */
static int port;
static char *package;        /* login's JSON package (line 2) */
static volatile int state;   /* 0 none, 1 connected, 2 failed */
static int width, height, color, frame;

/* Appends "key=value&" to form, value URL-encoded (UTF-8 bytes). */
static void add(char *form, size_t cap, const char *key, const char *val)
{
	size_t n = strlen(form);
	n += snprintf(form + n, cap - n, "%s%s=", n ? "&" : "", key);
	if (n >= cap)
		return;
	for (const unsigned char *p = (const unsigned char *)(val ? val : ""); *p && n + 4 < cap; p++) {
		if ((*p >= 'A' && *p <= 'Z') || (*p >= 'a' && *p <= 'z') || (*p >= '0' && *p <= '9')
		    || strchr("-_.~", *p))
			form[n++] = *p;
		else
			n += sprintf(form + n, "%%%02X", *p);
	}
	form[n] = 0;
}

static void add_str(JNIEnv *env, char *form, size_t cap, const char *key, jstring s)
{
	const char *v = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
	add(form, cap, key, v);
	if (v)
		(*env)->ReleaseStringUTFChars(env, s, v);
}

static void add_int(char *form, size_t cap, const char *key, int v)
{
	char buf[16];
	snprintf(buf, sizeof buf, "%d", v);
	add(form, cap, key, buf);
}

/* POSTs form to path; returns the response body (malloc'd, caller frees) or NULL when the
 * server can't be reached or doesn't answer 200. */
static char *post(const char *path, const char *form)
{
	struct addrinfo hints = {0}, *res, *ai;
	char service[16], *buf = NULL, *body = NULL;
	int fd = -1, status = 0;
	size_t len = 0;
	struct timeval tv = {5, 0};

	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	snprintf(service, sizeof service, "%d", port);
	if (!host[0] || port <= 0 || getaddrinfo(host, service, &hints, &res) != 0)
		return NULL;
	for (ai = res; ai; ai = ai->ai_next) {
		fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
		if (fd < 0)
			continue;
		/* On Linux the send timeout also bounds connect(). */
		setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
		setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
		if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0)
			break;
		close(fd);
		fd = -1;
	}
	freeaddrinfo(res);
	if (fd < 0)
		return NULL;

	size_t flen = strlen(form), cap = flen + strlen(path) + strlen(host) + 256;
	char *req = malloc(cap);
	int n = snprintf(req, cap, "POST %s HTTP/1.0\r\nHost: %s:%d\r\n"
			 "Content-Type: application/x-www-form-urlencoded\r\n"
			 "Content-Length: %zu\r\nConnection: close\r\n\r\n%s",
			 path, host, port, flen, form);
	ssize_t w = 0;
	for (int off = 0; off < n && (w = send(fd, req + off, n - off, MSG_NOSIGNAL)) > 0; off += w)
		;
	free(req);
	if (w > 0) {
		ssize_t r;
		cap = 1024;
		buf = malloc(cap);
		while ((r = recv(fd, buf + len, cap - len - 1, 0)) > 0)
			if ((len += r) + 1 == cap)
				buf = realloc(buf, cap *= 2);
		buf[len] = 0;
		char *sep = strstr(buf, "\r\n\r\n");
		if (r == 0 && sep && sscanf(buf, "HTTP/%*s %d", &status) == 1 && status == 200)
			body = strdup(sep + 4);
		free(buf);
	}
	close(fd);
	return body;
}

/* The code on the body's first line; *line2 (if given) points at the second line, cut at its end. */
static int code_of(char *body, char **line2)
{
	int code = (int)strtol(body, NULL, 10);
	char *nl = strchr(body, '\n');
	if (line2) {
		*line2 = nl ? nl + 1 : body + strlen(body);
		(*line2)[strcspn(*line2, "\r\n")] = 0;
	}
	return code;
}

JNIEXPORT jint JNICALL FN(getTcsReq)(JNIEnv *env, jobject self, jstring address, jint length,
				     jint packetCount, jstring user, jstring password, jstring version)
{
	char form[4096] = "", *body, *line2;
	const char *a = address ? (*env)->GetStringUTFChars(env, address, NULL) : NULL;
	snprintf(host, sizeof host, "%s", a ? a : "");
	if (a)
		(*env)->ReleaseStringUTFChars(env, address, a);
	port = packetCount;
	add_str(env, form, sizeof form, "user", user);
	add_str(env, form, sizeof form, "password", password);
	add_str(env, form, sizeof form, "version", version);
	if (!(body = post("/tcs/login", form)))
		return UNREACHABLE;
	int code = code_of(body, &line2);
	free(package);
	package = strdup(line2);
	free(body);
	return code;
}

JNIEXPORT jstring JNICALL FN(getJsonPackage)(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, package ? package : "");
}

JNIEXPORT jint JNICALL FN(logoutNodeReq)(JNIEnv *env, jobject self, jstring user)
{
	char form[1024] = "", *body;
	add_str(env, form, sizeof form, "user", user);
	if (!(body = post("/tcs/logout", form)))
		return UNREACHABLE;
	int code = code_of(body, NULL);
	free(body);
	return code;
}

JNIEXPORT jint JNICALL FN(InitStream)(JNIEnv *env, jobject self, jint isStream, jint smooth,
				      jstring user, jstring node, jint camera, jint streamType,
				      jstring start, jstring end)
{
	char form[4096] = "", *body, *line2;
	add_str(env, form, sizeof form, "user", user);
	add_str(env, form, sizeof form, "node", node);
	add_int(form, sizeof form, "camera", camera);
	add_int(form, sizeof form, "type", streamType);
	add_str(env, form, sizeof form, "start", start);
	add_str(env, form, sizeof form, "end", end);
	add_int(form, sizeof form, "stream", isStream);
	int code = UNREACHABLE;
	if ((body = post("/tcs/stream", form))) {
		code = code_of(body, &line2);
		if (code == 0 && sscanf(line2, "%d %d %d", &width, &height, &color) != 3)
			code = UNREACHABLE;
		free(body);
	}
	frame = 0;
	state = code == 0 ? 1 : 2;
	return code;
}

JNIEXPORT jint JNICALL FN(getSocketIsConnect)(JNIEnv *env, jobject self)
{
	return state;
}

JNIEXPORT void JNICALL FN(stopSocketConnect)(JNIEnv *env, jobject self)
{
	state = 0;
}

JNIEXPORT jint JNICALL FN(drawFrame)(JNIEnv *env, jobject self, jobject bitmap)
{
	if (state != 1 || !bitmap)
		return 0;
	jclass cls = (*env)->GetObjectClass(env, bitmap);
	jmethodID erase = (*env)->GetMethodID(env, cls, "eraseColor", "(I)V");
	if (!erase)
		return 0;
	(*env)->CallVoidMethod(env, bitmap, erase, (jint)color);
	if ((*env)->ExceptionCheck(env))
		return 0;
	return ++frame;
}

JNIEXPORT jint JNICALL FN(getFrameWidth)(JNIEnv *env, jobject self)
{
	return state == 1 ? width : 0;
}

JNIEXPORT jint JNICALL FN(getFrameHeight)(JNIEnv *env, jobject self)
{
	return state == 1 ? height : 0;
}
