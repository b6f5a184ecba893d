/*
 * Captures microphone audio from a headset card reader and cuts it into swipes for decoding. A
 * RecordingThread reads fixed-size blocks from AudioRecord. While the headset is reported present,
 * blocks with enough loud samples are appended to a capture buffer, and the first quiet block
 * after a capture hands a copy to a new DecodeThread. Decoded data, errors and state changes are
 * forwarded to one CardReaderStateListener. When the headset is reported absent, the thread
 * releases the recorder and waits on SwipeService's lock for a headset event before recreating it;
 * stop must precede release.
 */
package dino.EasyPay.HeadSet.LeShua;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.util.Log;

public class CardReader implements CardReaderListener {
    /*
	 * Audio sampling rate.
	 */
    private static final int SAMPLE_RATE = 44100;
    /**
     * Capacity of one captured swipe, about 0.45 s of audio at 44100 Hz; a louder stretch longer
     * than this is truncated and flagged as missing data.
     */
    private static final int MAX_SAMPLES = 20000;
    private static final String TAG = "CardReader";
    private AudioRecord recorder;
    private Thread readerThread;
    /**
     * Volatile because stop clears it on the caller's thread while the recording thread polls it.
     */
    private volatile boolean running = false;
    /**
     * Size in samples of each block read from the recorder; it is also the unit of capture and of
     * the loudness test.
     */
    private int bufferSize = 2048;
    private ReaderState state = ReaderState.UNSET;
    private int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    private CardReaderStateListener listener;
    private AudioManager audioManager;

    public CardReader(Context context) throws IllegalStateException {
        // Doubles the default 2048 until it reaches the platform minimum, so a minimum of 3584
        // gives 4096. A negative minimum is an error code from getMinBufferSize: it leaves 2048 in
        // place and is rejected just below.
        while (bufferSize < minBufferSize)
            bufferSize = bufferSize << 1;
        // make it a power of two
        if (minBufferSize < 0) {
            throw new IllegalStateException("This Device cannot support Audio Input");
        }
        createRecorder();
        if (recorder == null) {
            throw new IllegalStateException("This Device cannot support Audio Recorder");
        }
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (this.audioManager == null) {
            throw new IllegalStateException("This Device cannot support Audio Manager Service");
        };

    }

    public CardReader(Context context, CardReaderStateListener listener) throws IllegalStateException {
        this(context);
        this.listener = listener;
    }

    private void createRecorder() {
        if (recorder == null)
            recorder = new AudioRecord(AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }

    /**
     * Only a stopped recorder is released, but the field is always cleared, so callers stop first;
     * createRecorder later builds a fresh one.
     */
    public void release() {
        if (recorder != null && recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED)
            recorder.release();
        recorder = null;
    }

    public void setListener(CardReaderStateListener listener) {
        this.listener = listener;
    }

    /**
     * The interrupt breaks the recording thread out of its lock wait or sleep, where it returns
     * instead of looping.
     */
    public void stop() {
        running = false;
        if (readerThread != null) readerThread.interrupt();
        if (recorder != null) recorder.stop();
        setState(ReaderState.STOPPED);
    }

    /**
     * Guards against a second recording thread, since both would read from the same recorder.
     */
    public boolean start() {
        if (running || (readerThread != null && readerThread.isAlive())) return false;
        readerThread = new RecordingThread();
        running = true;
        readerThread.start();
        return true;
    }

    /**
     * Notifies only on a real change, and the field is updated only when a listener is set, so the
     * recording loop's state checks see the last value delivered.
     */
    private void setState(ReaderState state) {
        if (listener != null && this.state != state) {
            this.state = state;
            listener.onStateChanged(state);
            Log.i(TAG, state+"");
        }
    }

    /**
     * Decode threads call back here through CardReader.this, so these callbacks run on a
     * DecodeThread, not on the caller's thread.
     */
    @Override
    public void onData(StringBuilder data) {
        if (listener != null){
            listener.onData(data);
        }
    }

    @Override
    public void onError(ReadError error) {
        if (listener != null) listener.onError(error);
    }

    /**
     * Decodes one captured swipe off the recording thread so that recording can continue
     * meanwhile.
     */
    public class DecodeThread extends Thread {
        short[] samples;
        short[] buffer;
        int sampleCount;
        boolean dataMissing;

        public DecodeThread(short[] samples, int sampleCount, boolean dataMissing) {
            super("DecodeThread");
            this.sampleCount = sampleCount;
            this.dataMissing = dataMissing;
            this.samples = new short[MAX_SAMPLES];
            this.buffer = new short[MAX_SAMPLES];
            // The copy lets the recording thread reuse its capture buffer as soon as this thread
            // is created.
            System.arraycopy(samples, 0, this.samples, 0, sampleCount);
        }

        @Override
        public void run() {
            // Preprocessing writes into the second array, and the swap leaves the processed
            // samples in samples for findStart and decode.
            SwipeDecoder.preprocess(samples, sampleCount, buffer);
            short[] previous = samples;
            samples = buffer;
            buffer = previous;
            // 采样数据，采样数据长度 -> 初始位置
            int start = SwipeDecoder.findStart(samples, sampleCount);
            SwipeDecoder.decode(samples, start, dataMissing, CardReader.this);//采样数据，初始位置，数据是否缺失，回调对象
        }
    }

    /**
     * The thread to read and record the audio data
     */
    class RecordingThread extends Thread {
        /**
         * Accumulates consecutive loud blocks of the current swipe; dataRead is its fill level.
         */
        private short[] buffer = new short[MAX_SAMPLES];

        /** Starts the recorder; one that fails to start is released and reported as an error. */
        private boolean startRecorder() {
            try {
                recorder.startRecording();
                return true;
            } catch (IllegalStateException e) {
                release();
                onError(ReadError.NOT_DEFINE);
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void run() {
            if (recorder == null) return;
            if (!startRecorder()) return;
            setState(ReaderState.STARTED);

            short[] temp = new short[bufferSize];
            int tempRead = 0, dataRead = 0, missingCount = 0;
            boolean dataMissing = false;
            // set when the signal does not fit into the buffer
            while (running) {
                if (recorder == null) {
                    setState(ReaderState.STOPPED);
                    return;
                }
                // Fills temp from offset missingCount, which holds the samples already read into
                // this block. With a block of 4096, a short read of 1000 sets it to 1000 and the
                // next call asks for 3096 more at temp[1000].
                tempRead = recorder.read(temp, missingCount, bufferSize - missingCount);
                // A negative result is an error code: nothing is accumulated and the loop simply
                // reads again.
                if (tempRead < 0) {//如果小于0
                } else if (tempRead < bufferSize - missingCount) {//如果 读的数据小于最大缓冲 刷卡瞬间 剩一点数据
                    missingCount += tempRead;
                } else {
                    // -1 means SwipeService has seen no headset broadcast yet, so the wired
                    // headset flag from AudioManager is used instead.
                    int headsetState = SwipeService.getHeadsetState();
                    if (headsetState == -1) {
                        headsetState = audioManager.isWiredHeadsetOn() ? 1 : 0;
                    }
                    int matchCount;// 超过阈值的采样数
                    setState(headsetState == 0 ? ReaderState.UNPREPARED : ReaderState.PREPARED);
                    if (state == ReaderState.PREPARED) {
                        /**
                         * Check whether we have “the loud voice” and try to record it
                         */
                        matchCount = 0;
                        for (int i = 0; i < bufferSize; i++) {
                            if ((short) Math.abs(temp[i]) > 500) matchCount++;
                        }
                        // With a block of 4096, 4096/100 is 40, so at least 41 samples louder than
                        // 500 mark the block as part of a swipe.
                        if (matchCount > bufferSize / 100) {
                            // The strict test keeps at most four 4096-sample blocks (16384
                            // samples); later loud blocks are dropped and the swipe is marked
                            // incomplete.
                            if (bufferSize + dataRead < MAX_SAMPLES) {
                                System.arraycopy(temp, 0, buffer, dataRead, bufferSize);
                                dataRead += bufferSize;
                                missingCount = 0;
                            } else {
                                dataMissing = true;
                                missingCount = 0;
                            }
                            continue;
                        } else if (dataRead > 0) {
                            Log.i(TAG, "an possible signal arrives");
                            new DecodeThread(buffer, dataRead, dataMissing).start();
                            dataMissing = false;
                            dataRead = 0;
                            missingCount = 0;
                        }
                    } else if (state == ReaderState.UNPREPARED) {
                        // 耳机拔出：释放录音并等待耳机重新插入
                        synchronized (SwipeService.getLock()) {
                            // Holding the lock from release through wait lets SwipeService's
                            // notifyAll wake this thread once a headset event arrives.
                            try {
                                if (recorder == null){
                                    setState(ReaderState.STOPPED);
                                    return;
                                }
                                recorder.stop();
                                release();
                                // Any headset event wakes this, including another unplug; the next
                                // full block reads the headset state again and returns here if it
                                // is still absent.
                                SwipeService.getLock().wait();
                            } catch (InterruptedException e) {
                                return;
                            }
                            try {
                                // Pauses briefly after the headset event before the recorder is
                                // rebuilt and restarted.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                return;
                            }
                            createRecorder();
                            if (recorder == null){
                                setState(ReaderState.STOPPED);
                                return;
                            }
                            if (!startRecorder()) return;
                            dataMissing = false;
                            dataRead = 0;
                            missingCount = 0;
                        }
                    }
                    // A full block has been consumed, so the next read starts at offset 0 of temp.
                    missingCount = 0;
                }
            }
        }
    }

    /**
     * UNSET is only the initial value; setState never reports it.
     */
    public enum ReaderState {
        UNSET, PREPARED, UNPREPARED, STARTED, STOPPED;
    }

    public enum ReadError {
        TOO_SLOW, TOO_FAST, UN_RESOLVED, NOT_DEFINE;
    }

    /**
     * The listener that CardReader forwards to, adding state changes to the data and error
     * callbacks.
     */
    public interface CardReaderStateListener extends CardReaderListener {
        public void onStateChanged(ReaderState state);
    }

}
