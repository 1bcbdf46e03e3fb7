/*
 * Stand-in for the native libStreamtomp4, which can't be had: Streamtomp4.writemp4(video, audio, mp4)
 * muxes the raw H.264 stream that MP4make wrote to its video temp file into a real MP4 file with
 * libavformat (Debian's FFmpeg), at 25 frames a second. The audio temp file holds raw PCM, which
 * the MP4 container as written here does not carry: the audio is left out. Returns 0, or < 0 on failure.
 */
#include <jni.h>
#include <libavformat/avformat.h>

static int mux(const char *in, const char *out)
{
	AVFormatContext *ic = NULL, *oc = NULL;
	AVDictionary *opts = NULL;
	AVPacket *pkt = av_packet_alloc();
	AVStream *os;
	int ret;
	int64_t frame = 0;

	av_dict_set(&opts, "framerate", "25", 0);
	ret = avformat_open_input(&ic, in, av_find_input_format("h264"), &opts);
	av_dict_free(&opts);
	if (ret < 0) goto end;
	if ((ret = avformat_find_stream_info(ic, NULL)) < 0) goto end;
	if ((ret = avformat_alloc_output_context2(&oc, NULL, "mp4", out)) < 0) goto end;
	os = avformat_new_stream(oc, NULL);
	avcodec_parameters_copy(os->codecpar, ic->streams[0]->codecpar);
	os->codecpar->codec_tag = 0;
	os->time_base = (AVRational){1, 25};
	if ((ret = avio_open(&oc->pb, out, AVIO_FLAG_WRITE)) < 0) goto end;
	if ((ret = avformat_write_header(oc, NULL)) < 0) goto end;
	while (av_read_frame(ic, pkt) >= 0) {
		pkt->stream_index = 0;
		pkt->pts = pkt->dts = av_rescale_q(frame++, (AVRational){1, 25}, os->time_base);
		pkt->duration = av_rescale_q(1, (AVRational){1, 25}, os->time_base);
		pkt->pos = -1;
		av_interleaved_write_frame(oc, pkt);
	}
	ret = av_write_trailer(oc);
end:
	av_packet_free(&pkt);
	avformat_close_input(&ic);
	if (oc) {
		avio_closep(&oc->pb);
		avformat_free_context(oc);
	}
	return ret;
}

JNIEXPORT jint JNICALL Java_com_stream_Streamtomp4_writemp4(JNIEnv *env, jclass cls, jstring video, jstring audio, jstring mp4)
{
	const char *in = (*env)->GetStringUTFChars(env, video, NULL);
	const char *out = (*env)->GetStringUTFChars(env, mp4, NULL);
	int ret = mux(in, out);
	(*env)->ReleaseStringUTFChars(env, video, in);
	(*env)->ReleaseStringUTFChars(env, mp4, out);
	return ret;
}
