package com.belronex.lock.presenter;

import android.os.Build;

import com.clj.fastble.utils.HexUtil;
import app.bootstrap.ResponseObserver;
import app.ble.connect.BleConnector;
import app.common.NumberFormatUtils;
import app.common.PacketCodec;
import app.common.SignUtils;
import app.bootstrap.AppInitializer;
import com.orhanobut.logger.Logger;

import com.clj.fastble.data.BleDevice;
import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.autotest.ADCFeature;
import com.belronex.lock.model.autotest.BaseFeature;
import com.belronex.lock.model.autotest.HardwareVersionResponse;
import com.belronex.lock.model.autotest.LEDFeature;
import com.belronex.lock.model.autotest.VolumeFeature;
import com.belronex.lock.model.entity.request.ReportTestCountBody;
import com.belronex.lock.model.entity.request.TestResultBody;
import com.belronex.lock.model.entity.response.BaseResponse;
import com.belronex.lock.model.entity.response.FactorySetResponse;
import com.belronex.lock.model.entity.response.FactorySetUpgradeResponse;
import com.belronex.lock.model.entity.response.TodayTestDataResponse;
import com.belronex.lock.model.entity.response.UncompletedTestDeviceResponse;

import me.jessyan.art.di.component.AppComponent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.jessyan.art.mvp.Message;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class AutoTestPresenter extends BaseNormalPresenter<MainRepository> {
    /**
     * Holds the scan timeout and every delayed step, such as volume steps, volume queries and
     * rescans. Each removeCallbacksAndMessages(null) call clears all of them at once, so clearing
     * the handler for one reason also drops a pending timeout.
     */
    public final PresenterHandler delayHandler = new PresenterHandler(this);
    /**
     * Features still to run, in the order given to startAutoTest. nextFeature removes the head, so
     * the running feature is no longer in the queue.
     */
    public final LinkedList<BaseFeature> featureQueue = new LinkedList<>();
    /**
     * Null from startAutoTest until the first nextFeature call; reply handlers read its name to
     * decide whether a reply belongs to it.
     */
    public BaseFeature currentFeature;
    /**
     * 1 when the scanned name is LOCK, 0 for any other name, and 2 only after onReconnectState;
     * handleResponse and onStatusChanged branch on it.
     */
    public int mode;
    public String mac;
    /**
     * The whole command-232 reply frame, kept so downloadUpgradePackage can post it to the server
     * as hex.
     */
    public byte[] lastFrame;
    public int volumeRemaining;
    public int volumeTotal;
    /**
     * Bytes of the last successfully written command, set by storeCommandBytes. It is cleared on
     * each new connection and read only by the 0x11 case of command 231.
     */
    public byte[] lastCommand;
    /**
     * Set when the device reports upgrade status 1. It decides whether a later state-4 change
     * leads to a rescan or to code -9.
     */
    public boolean transferReady;
    public int packetIndex;
    public boolean idCardRead;
    public String inCode;
    public String firmwarePath;
    /**
     * RTC reading taken from the first command-224 reply. Zero means no base yet, so a base
     * reading of exactly 0 is replaced by the next reply.
     */
    public int rtcBase;
    public long startTime;
    public boolean adcPassed;
    public boolean initialRound;
    /**
     * OR of every low word seen in password replies; checkFeatureResult passes the password test
     * when its low 12 bits are all set.
     */
    public int seenBits;
    /**
     * currentHighBits and currentLowBits hold the words of the latest password reply, and
     * prevHighBits and prevPasswordBits hold the reply before it. The bit checks compare the XOR
     * of the two high words against the new low word.
     */
    public int currentHighBits;
    public int prevPasswordBits;
    public int prevHighBits;
    public int currentLowBits;
    /**
     * Password bits already credited. It is compared with expectedMask after each new bit to end
     * the test with a pass.
     */
    public int testedMask;
    /**
     * Target set of password bits, read in onStatusChanged from the value of the feature named
     * led.
     */
    public int expectedMask;
    /**
     * Firmware split into chunks of at most 200 bytes by splitFirmware; sendNextPacket indexes it
     * with packetIndex.
     */
    public final ArrayList<byte[]> packets = new ArrayList<>();
    public byte[] firmwareData;
    /**
     * Device command returned together with the package URL; it is written to the device once the
     * package is saved to the cache.
     */
    public String upgradeCmd;
    public boolean cancelled;
    public int volumeValue;
    public long deviceId;
    /**
     * Outcome per feature name: 1 pass, 0 fail, or message.arg1 as given for manual results. A
     * later result for the same name overwrites the earlier one. Sent as is by reportTestCount and
     * with renamed keys by submitFactorySet.
     */
    public final Map<String, Integer> testResults = new HashMap<>();
    /**
     * Set by submitFactorySet; after that, most test reply cases in handleResponse return without
     * acting.
     */
    public boolean submitted;
    /**
     * Cleared by the kaisuo feature. After that, the motor feature writes no command, and
     * command-233 replies no longer report.
     */
    public boolean motorAllowed = true;

    public AutoTestPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(MainRepository.class));
    }

    /**
     * Resets all per-run state before scanning. Zeroing rtcBase makes the first command-224 reply
     * the new base, and setting initialRound makes the first password reply a snapshot. mode is
     * set again by startScan, and packetIndex by loadFirmwareFile.
     */
    public void startAutoTest(Message message, String code, List<BaseFeature> features) {
        featureQueue.clear();
        featureQueue.addAll(features);
        inCode = code;
        adcPassed = false;
        idCardRead = false;
        currentFeature = null;
        rtcBase = 0;
        transferReady = false;
        submitted = false;
        motorAllowed = true;
        initialRound = true;
        cancelled = false;
        testResults.clear();
        startScan(message);
    }

    /**
     * Disconnects any earlier link, then registers the scan listener before scanning starts.
     * message.obj must hold the device name to scan for; the same Message is reused later, with
     * obj replaced by the MAC.
     */
    public void startScan(Message message) {
        BleConnector.getInstance().disconnect();
        BleConnector.getInstance().setScanListener((event, device) -> onDeviceConnected(message, event, device));
        String targetName = (String) message.obj;
        if (targetName.equals("LOCK")) {
            mode = 1;
        } else {
            mode = 0;
        }
        // If event 2 has not arrived within 15 s, onConnectTimeout stops the scan and reports code
        // 2. onDeviceConnected cancels this callback.
        delayHandler.postDelayed(() -> onConnectTimeout(message), 15000L);
        BleConnector.getInstance().scanByNameAndRssi(targetName, -58, -1L);
    }

    /**
     * Only event 2 is acted on. It carries the found device, whose MAC replaces the name in
     * message.obj before startTest connects to it.
     */
    private void onDeviceConnected(Message message, int event, BleDevice device) {
        if (event == 2) {
            // Clears every pending runnable on delayHandler, the timeout included.
            delayHandler.removeCallbacksAndMessages(null);
            BleConnector.getInstance().stopScan();
            message.obj = device.getMac();
            startTest(message);
        }
    }

    /**
     * Reached only when no device was found within the 15 s. It stops and disconnects before
     * sending code 2 through sendRecycled.
     */
    private void onConnectTimeout(Message message) {
        BleConnector.getInstance().stopScan();
        BleConnector.getInstance().disconnect();
        sendRecycled(message, 2);
    }

    /**
     * Registers the data, write and state listeners before connecting, so replies and state
     * changes from this link reach handleResponse and onStatusChanged. The first sendCommandFrame
     * call replaces the write callback set here, so onWriteResult sees only writes made before
     * that.
     */
    public final void startTest(Message message) {
        String targetMac = (String) message.obj;
        BleConnector.getInstance().setDataListener(data -> onDataReceived(message, data));
        BleConnector.getInstance().setWriteCallback((success, info) -> onWriteResult(message, success, info));
        BleConnector.getInstance().setStateListener(status -> onStatusChanged(message, status));
        BleConnector.getInstance().connectWithRetry(targetMac, true);
    }

    private void onDataReceived(Message message, byte[] data) {
        handleResponse(message, data);
    }

    /**
     * Reports -23 on a failed write and keeps the Message for reuse; a successful write does
     * nothing here.
     */
    private void onWriteResult(Message message, boolean success, String info) {
        if (!success) {
            sendNotRecycled(message, -23);
        }
    }

    /**
     * State 0 reports -27 and state 1 reports -19. State 3 starts the work for the current mode.
     * State 4 schedules a rescan after an upgrade transfer, or else reports -9. Other states are
     * ignored.
     */
    private void onStatusChanged(Message message, int status) {
        switch (status) {
            case 0:
                sendNotRecycled(message, -27);
                break;
            case 1:
                sendRecycled(message, -19);
                break;
            case 3:
                // Blocks the calling thread for 1 s before reporting -26 and sending the first
                // command. An interrupt only prints the trace and carries on.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sendNotRecycled(message, -26);
                // Clears the previous connection's command so the 0x11 case of command 231 cannot
                // act on it.
                lastCommand = null;
                if (mode == 1) {
                    // If several features are named led, the last one's value wins; with none,
                    // expectedMask keeps its earlier value.
                    for (BaseFeature feature : featureQueue) {
                        if (feature.getName().equals("led")) {
                            expectedMask = ((LEDFeature) feature).getValue();
                        }
                    }
                    nextFeature(message);
                } else if (mode == 2) {
                    // Mode 2 runs no feature test. It sends the same 0x01 frame as command 232
                    // does, and the command-2 reply then goes to downloadFirmwareForZone.
                    String frame = PacketCodec.buildFrameWithSerial(0x01, null, false);
                    sendCommandFrame(frame);
                }
                break;
            case 4:
                if (transferReady) {
                    // After 2 s, rescanMac searches again for the device under the MAC parsed from
                    // command 232.
                    delayHandler.postDelayed(() -> rescanMac(message), 2000);
                } else {
                    sendRecycled(message, -9);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses a fixed count of 20. Each volume reply with an empty queue re-posts this after 5 s,
     * until submitFactorySet sets submitted and clears delayHandler.
     */
    private void sendVolumeQuery() {
        String frame = buildVolumeCommand(20);
        sendCommandFrame(frame);
    }

    /**
     * Sends the current volumeRemaining, so each step counts down toward zero as command-225
     * replies arrive.
     */
    private void sendVolumeStep() {
        String frame = buildVolumeCommand(volumeRemaining);
        sendCommandFrame(frame);
    }

    /**
     * With an empty queue it sends the 0xE0 frame; because rtcBase is already set, that frame's
     * command-224 reply runs reportTestCount and checkRtc. Otherwise it moves the head feature
     * into currentFeature and runs it.
     */
    public final void nextFeature(Message message) {
        if (featureQueue.isEmpty()) {
            String frame = PacketCodec.buildFrameWithSerial(0xE0, null, false);
            sendCommandFrame(frame);
        } else {
            BaseFeature feature = featureQueue.remove();
            currentFeature = feature;
            runFeature(feature, message);
        }
    }

    /**
     * Example: {0x0A, (byte) 0xFF} gives "0AFF". The & 0xFF keeps negative bytes from turning into
     * eight-digit hex.
     */
    public final String toHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int index = 0; index < bytes.length; index++) {
            String hexString = Integer.toHexString(bytes[index] & 0xFF);
            if (hexString.length() == 1) {
                hexString = "0" + hexString;
            }
            stringBuilder.append(hexString.toUpperCase());
        }
        return stringBuilder.toString();
    }

    /**
     * Routes each reply by its command byte at offset 4. In mode 0 every frame is dumped without
     * validation; in the other modes invalid frames are dropped. Commands 2, 10, 12 and 232 belong
     * to the upgrade path and are handled even after submitted is set.
     */
    public final void handleResponse(Message message, byte[] frame) {
        if (mode == 0) {
            // Dumps the command id and the payload as 16-bit words
            byte[] payload = PacketCodec.extractPayload(frame);
            int commandByte = frame[4] & 0xFF;
            StringBuilder hexBuilder = new StringBuilder();
            hexBuilder.append(Integer.toHexString(commandByte));
            hexBuilder.append(":");
            // Each pair of payload bytes is printed as a little-endian decimal. For command 225
            // with payload {0x10, 0x27}, the text is "e1:10000 ".
            int offset = 0;
            while (offset < payload.length) {
                byte[] wordBytes = new byte[2];
                System.arraycopy(payload, offset, wordBytes, 0, 2);
                int value = readUInt16(wordBytes);
                offset += 2;
                hexBuilder.append(value);
                hexBuilder.append(" ");
            }
            sendWithData(message, -28, hexBuilder.toString());
            return;
        }
        // Frames that fail the PacketCodec check are ignored without telling the view.
        if (!PacketCodec.isValidFrame(frame)) {
            return;
        }
        int commandId = frame[4] & 0xFF;
        int totalCount;
        byte[] tempBytes;
        switch (commandId) {
            case 10:
                handleUpgradeError(message, frame);
                break;
            case 12:
                handleUpgradeStatus(message, frame);
                break;
            case 225:
                if (submitted) {
                    return;
                }
                // With an empty queue, the reply schedules another fixed-count query 5 s later
                // instead of stepping a volume test. This check runs before currentFeature is
                // looked at.
                if (featureQueue.size() == 0) {
                    delayHandler.postDelayed(() -> sendVolumeQuery(), 5000L);
                    return;
                }
                if (currentFeature.getName().equals("volume")) {
                    // volumeRemaining reaches 0 once every step has been acknowledged, and the
                    // volume feature then passes.
                    if (volumeRemaining == 0) {
                        testResults.put(currentFeature.getName(), 1);
                        sendMessage(message, 4, false, currentFeature.getName(), 1);
                        nextFeature(message);
                    } else {
                        volumeRemaining--;
                        // Progress is the share of steps done. With volumeTotal 20, the first
                        // reply drops volumeRemaining to 19, so result is 1 and progress is
                        // round(1 / 20 * 100) = 5.
                        float result = volumeTotal * 1.0f - volumeRemaining;
                        int progress = Math.round(result / volumeTotal * 100);
                        Logger.d("progress ---> " + progress);
                        sendWithTarget(message, 0x05, progress);
                        delayHandler.postDelayed(() -> sendVolumeStep(), 1000);
                    }
                }
                break;
            // Commands 227, 228 and 229 each count as a pass for whichever feature is current,
            // without looking at the payload.
            case 227:
                if (submitted) {
                    return;
                }
                testResults.put(currentFeature.getName(), 1);
                sendMessage(message, 4, false, currentFeature.getName(), 1);
                nextFeature(message);
                break;
            case 228:
                if (submitted) {
                    return;
                }
                testResults.put(currentFeature.getName(), 1);
                sendMessage(message, 4, false, currentFeature.getName(), 1);
                nextFeature(message);
                break;
            // The MAC sits at payload bytes 1 to 6. The frame is kept for the later result post,
            // and the 0x01 frame is sent next; the command-2 reply that follows starts the
            // download.
            case 232:
                parseMacAddress(PacketCodec.extractPayload(frame));
                lastFrame = frame;
                String infoFrame = PacketCodec.buildFrameWithSerial(0x01, null, false);
                sendCommandFrame(infoFrame);
                break;
            // The payload holds two little-endian words: the low word at offset 0 and the high
            // word at offset 2. They are read only while the password feature is current.
            case 230:
                if (submitted) {
                    return;
                }
                if (currentFeature.getName().equals("password")) {
                    tempBytes = new byte[2];
                    System.arraycopy(PacketCodec.extractPayload(frame), 2, tempBytes, 0, 2);
                    int highBits = readUInt16(tempBytes);
                    tempBytes = new byte[2];
                    System.arraycopy(PacketCodec.extractPayload(frame), 0, tempBytes, 0, 2);
                    int lowBits = readUInt16(tempBytes);
                    // The first password reply of a run is only a snapshot, and testedMask and
                    // seenBits restart from zero. initialRound is set only by startAutoTest, so a
                    // second password feature in the same run takes no new snapshot.
                    if (initialRound) {
                        initialRound = false;
                        currentHighBits = highBits;
                        currentLowBits = lowBits;
                        testedMask = 0;
                        seenBits = 0;
                        return;
                    }
                    // Moves the stored words into the prev fields before saving the new ones; the
                    // bit checks compare prevHighBits with currentHighBits.
                    int previousLowBits = prevPasswordBits = currentLowBits;
                    currentLowBits = lowBits;
                    int previousHighBits = prevHighBits = currentHighBits;
                    currentHighBits = highBits;
                    seenBits |= lowBits;
                    // A reply identical to the previous one is dropped. For example, two replies
                    // in a row with low 0x0004 and high 0x0004 run the check only once.
                    if (previousLowBits != lowBits || previousHighBits != highBits) {
                        checkPasswordBits(lowBits, message);
                    } else {
                        Logger.d("filter dirty data ----->");
                    }
                }
                break;
            // The ADC reading is the little-endian word at the start of the payload. The view is
            // told under the fixed name adc, while the result is stored under the current
            // feature's name.
            case 226:
                if (submitted) {
                    return;
                }
                tempBytes = PacketCodec.extractPayload(frame);
                int adcValue = readUInt16(tempBytes);
                checkAdcRange(adcValue);
                if (adcPassed) {
                    testResults.put(currentFeature.getName(), 1);
                } else {
                    testResults.put(currentFeature.getName(), 0);
                }
                sendMessage(message, 0x04, false, "adc", adcPassed ? 1 : 0);
                nextFeature(message);
                break;
            case 224:
                if (submitted) {
                    return;
                }
                tempBytes = PacketCodec.extractPayload(frame);
                // The first reading after a reset becomes the base, and the wall clock is sampled
                // at the same moment before the queue moves on. Later readings are compared
                // against this pair.
                if (rtcBase == 0) {
                    rtcBase = readInt32(tempBytes);
                    startTime = System.currentTimeMillis();
                    nextFeature(message);
                    return;
                }
                reportTestCount(message);
                totalCount = readInt32(tempBytes);
                checkRtc(message, totalCount, System.currentTimeMillis());
                // Sends one volume command with a fixed count of 20 for each queued feature named
                // volume, so two such features send two frames.
                for (BaseFeature feature : featureQueue) {
                    if (feature.getName().equals("volume")) {
                        String volumeFrame = buildVolumeCommand(20);
                        sendCommandFrame(volumeFrame);
                    }
                }
                break;
            case 229:
                if (submitted) {
                    return;
                }
                testResults.put(currentFeature.getName(), 1);
                sendMessage(message, 4, false, currentFeature.getName(), 1);
                nextFeature(message);
                break;
            // The status byte is at payload offset 0. A status that matches the current feature
            // passes it or reports it. A status that does not match makes sendFeatureCommand
            // repeat the current feature's command.
            case 231:
                if (submitted) {
                    return;
                }
                tempBytes = PacketCodec.extractPayload(frame);
                int status = tempBytes[0] & 0xFF;
                switch (status) {
                    case 2:
                        if (currentFeature.getName().equals("doorbell")) {
                            Logger.d("doorbell---->");
                            testResults.put(currentFeature.getName(), 1);
                            sendMessage(message, 4, false, currentFeature.getName(), 1);
                            nextFeature(message);
                        }
                        break;
                    // Status 1 here, like 0x0D, 0x0C and 0x10 below, reports code 0x18 without
                    // recording a result. testResults gets an entry for these features only
                    // through recordManualResult or checkFeatureResult.
                    case 1:
                        if (currentFeature.getName().equals("prevent_pry")) {
                            Logger.d("prevent pry---->");
                            sendMessage(message, 0x18, false, currentFeature.getName(), 1);
                        } else {
                            sendFeatureCommand();
                        }
                        break;
                    // Sets idCardRead, which the huagaiguan feature reads later. If the last
                    // written command had id 231, it sends the E7 frame with 11; otherwise it
                    // repeats the current feature's command. If nothing has been written on this
                    // link yet, nothing is sent.
                    case 0x11:
                        idCardRead = true;
                        if (lastCommand != null) {
                            int lastCommandId = lastCommand[4] & 0xFF;
                            if (lastCommandId == 231) {
                                String idCardFrame = PacketCodec.buildFrameWithSerial(0xE7, "11", false);
                                sendCommandFrame(idCardFrame);
                            } else {
                                sendFeatureCommand();
                            }
                        }
                        break;
                    case 0x10:
                        if (currentFeature.getName().equals("huagaikai")) {
                            sendMessage(message, 0x18, false, currentFeature.getName(), 1);
                        }
                        break;
                    // Status 0x0F passes huagai at once; for any other feature it repeats that
                    // feature's command.
                    case 0x0F:
                        if (currentFeature.getName().equals("huagai")) {
                            testResults.put(currentFeature.getName(), 1);
                            sendMessage(message, 0x04, false, currentFeature.getName(), 1);
                            nextFeature(message);
                        } else {
                            sendFeatureCommand();
                        }
                        break;
                    case 0x0D:
                        if (currentFeature.getName().equals("guansuo")) {
                            sendMessage(message, 0x18, false, currentFeature.getName(), 1);
                        } else {
                            sendFeatureCommand();
                        }
                        break;
                    case 0x0C:
                        if (currentFeature.getName().equals("kaisuo")) {
                            Logger.d("kaisuo---->");
                            sendMessage(message, 0x18, false, currentFeature.getName(), 1);
                        } else {
                            sendFeatureCommand();
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Code 0x18 is reported only while the motor feature is current and motorAllowed is
            // still true.
            case 233:
                if (submitted) {
                    return;
                }
                if (currentFeature.getName().equals("motor")) {
                    if (motorAllowed) {
                        sendMessage(message, 0x18, false, currentFeature.getName(), 1);
                    }
                }
                break;
            // The zone byte is at frame offset 26. Mode 2 downloads for the deviceId already
            // known; any other mode first posts the saved test frame.
            case 2:
                int modeValue = frame[26] & 0xFF;
                if (mode == 2) {
                    downloadFirmwareForZone(message, modeValue);
                } else {
                    downloadUpgradePackage(message, modeValue);
                }
                break;
        }
    }

    /**
     * Little-endian: {0x34, 0x12} gives 0x1234 = 4660. The array needs at least two bytes.
     */
    public final int readUInt16(byte[] source) {
        int low = source[0] & 0xFF;
        int high = source[1] & 0xFF;
        return low | (high << 8);
    }

    /**
     * Skips payload byte 0 and turns the next six bytes into a colon-separated upper-case MAC. For
     * example, bytes AA BB CC 01 02 03 become "AA:BB:CC:01:02:03". scanNewMac later searches for
     * this string as a device name.
     */
    public final void parseMacAddress(byte[] payload) {
        byte[] macBytes = new byte[6];
        System.arraycopy(payload, 1, macBytes, 0, 6);
        Logger.d("new mac byte[] --->" + HexUtil.formatHexString(macBytes));

        char[] macChars = HexUtil.encodeHex(macBytes);
        StringBuilder formatted = new StringBuilder();
        int location = 0;
        while (location < macChars.length) {
            formatted.append(macChars[location]);
            // Takes one pair of hex chars per pass. location++ + 1 reads the old value plus one,
            // and the second increment then moves location two places in total.
            formatted.append(macChars[location++ + 1]);
            formatted.append(":");
            location++;
        }
        // Removes the colon appended after the last pair.
        formatted.deleteCharAt(formatted.length() - 1);
        mac = formatted.toString().toUpperCase();
    }

    /**
     * Little-endian 32-bit: {0x00, 0x80, 0x00, 0x00} gives 32768, and a top byte of 0x80 or more
     * gives a negative int.
     */
    public final int readInt32(byte[] source) {
        int byte0 = source[0] & 0xFF;
        int byte1 = (source[1] & 0xFF) << 8;
        int byte2 = (source[2] & 0xFF) << 16;
        int byte3 = (source[3] & 0xFF) << 24;
        return byte0 | byte1 | byte2 | byte3;
    }

    /**
     * Example: packetIndex 10 with 4000 bytes of firmware gives round(10 * 200 / 4000 * 100) = 50.
     * Any result over 100 is capped at 100.
     */
    public final int calcUpgradeProgress() {
        int value = Math.round(packetIndex * 200f / firmwareData.length * 100);
        if (value > 100) {
            return 100;
        }
        return value;
    }

    /**
     * Counts the set bits in the low 16 bits of expectedMask and of testedMask, and reports their
     * ratio as a percentage with code 5. Example: expected 0b1011 (3 bits) and tested 0b0011 (2
     * bits) give (2 * 100) / 3 = 66.67, cast to 66.
     */
    public final void reportBitProgress(Message message) {
        float total = 0;
        float current = 0;
        for (int index = 0; index < 16; index++) {
            int expectBit = (expectedMask >> index) & 1;
            if (expectBit == 1) {
                total++;
            }
            int doneBit = (testedMask >> index) & 1;
            if (doneBit == 1) {
                current++;
            }
        }
        Logger.d("total ---> " + total);
        Logger.d("current ---> " + current);
        sendWithTarget(message, 0x05, (int) ((current * 100) / total));
    }

    /**
     * Returns once packetIndex * 200 reaches the data length. For 450 bytes, indexes 0, 1 and 2
     * are sent and index 3 (600) stops. Each device ack with status 0 in handleUpgradeStatus
     * advances the index and calls this again.
     */
    public final void sendNextPacket() {
        if (packetIndex * 200 >= firmwareData.length) {
            return;
        }
        Logger.d("index ----> " + packetIndex);
        byte[] packet = packets.get(packetIndex);
        String packetHex = toHexString(packet);
        // Serials wrap within 0 to 254, so packetIndex 255 is sent with serial 0.
        int serial = packetIndex % 255;
        String packetFrame = PacketCodec.buildFrameWithPayload(0x0B, serial, packetHex);
        sendCommandFrame(packetFrame);
    }

    /**
     * Scans by name using the MAC string built by parseMacAddress, for up to 20 s, and passes
     * results to onDeviceFound.
     */
    public final void scanNewMac(Message message) {
        Logger.d("new mac ----------> " + mac);
        BleConnector.getInstance().setScanListener((event, data) -> onDeviceFound(message, event, data));
        BleConnector.getInstance().scanByName(mac, 20000L);
    }

    /**
     * Events 2 and 4 are handled alike. No device gives code 25, a device named LocK leads to
     * postFactorySetSuccess with the stored deviceId, and any other name gives code 22.
     */
    private void onDeviceFound(Message message, int event, BleDevice data) {
        switch (event) {
            case 2:
            case 4:
                if (data == null) {
                    sendRecycled(message, 25);
                    return;
                }
                String deviceName = data.getName();
                Logger.d("device name --->" + deviceName);
                if ("LocK".equals(deviceName)) {
                    postFactorySetSuccess(message, deviceId);
                } else {
                    sendRecycled(message, 22);
                }
                break;
            default:
                break;
        }
    }

    private void rescanMac(Message message) {
        scanNewMac(message);
    }

    /**
     * Installed as the write callback by sendCommandFrame. On success, info is read as a hex
     * string and its bytes become lastCommand.
     */
    private void storeCommandBytes(boolean success, String classChars) {
        if (success) {
            lastCommand = HexUtil.hexStringToBytes(classChars);
        }
    }

    /**
     * The status is at frame[6]. 0 reports progress with code 0x0C and sends the next packet, 1
     * sets transferReady, 2, 3, 5 and 6 report codes 13 to 16, and any other value is ignored.
     */
    public final void handleUpgradeStatus(Message message, byte[] frame) {
        int packetType = frame[6] & 0xFF;
        switch (packetType) {
            case 0:
                packetIndex++;
                sendWithTarget(message, 0x0C, calcUpgradeProgress());
                sendNextPacket();
                break;
            case 1:
                transferReady = true;
                break;
            case 2:
                sendRecycled(message, 13);
                break;
            case 3:
                sendRecycled(message, 14);
                break;
            case 5:
                sendRecycled(message, 15);
                break;
            case 6:
                sendRecycled(message, 16);
                break;
        }
    }

    /**
     * The error code is at frame[6]. 0 starts reading and sending the firmware file; 1, 2, 3 and
     * 255 report codes 17, 18, 20 and 19.
     */
    public final void handleUpgradeError(Message message, byte[] frame) {
        int errorCode = frame[6] & 0xFF;
        switch (errorCode) {
            case 0:
                loadFirmwareFile(message);
                break;
            case 1:
                sendRecycled(message, 17);
                break;
            case 2:
                sendRecycled(message, 18);
                break;
            case 3:
                sendRecycled(message, 20);
                break;
            case 255:
                sendRecycled(message, 19);
                break;
        }
    }

    /**
     * Posts the saved command-232 frame, asks for the upgrade command for the zone, downloads the
     * package and saves it as firmware in the cache folder. On success it writes upgradeCmd to the
     * device and sends code 9; any error along the chain sends code 10 with the error text.
     */
    public final void downloadUpgradePackage(Message message, int zone) {
        TestResultBody body = new TestResultBody();
        body.setCmd(HexUtil.formatHexString(lastFrame));
        body.setToken(token);
        // The first subscribeOn(io) is nearest the source, so network and file work run on an io
        // thread. The later subscribeOn(main) only moves doOnSubscribe, which registers the
        // disposable through addDispose, onto the main thread, and observeOn delivers the results
        // there.
        mModel.postTestResult(deviceId, body)
                .flatMap(response -> fetchUpgradeCommand(zone, response))
                .flatMap(response -> downloadFirmwareStep(response))
                .map(response -> {
                    String basePath = AppInitializer.getApplication().getCacheDir() + File.separator;
                    File downloadFolder = new File(basePath);
                    File firmware = new File(downloadFolder, "firmware");
                    // A missing folder is created and an old file deleted before a new file is
                    // made. Any step that fails throws, and the error reaches onError as code 10.
                    if (!downloadFolder.exists()) {
                        boolean mkdirs = downloadFolder.mkdirs();
                        if (!mkdirs) {
                            throw new FileNotFoundException("mkdir error --->");
                        }
                    }
                    if (firmware.exists()) {
                        boolean delete = firmware.delete();
                        if (!delete) {
                            throw new FileNotFoundException("delete file error --->");
                        }
                    }
                    boolean newFile = firmware.createNewFile();
                    if (!newFile) {
                        throw new FileNotFoundException("create new file error --->");
                    }
                    BufferedSink sink = Okio.buffer(Okio.sink(firmware));
                    try {
                        // Streams the body into the file; the finally block closes both the sink
                        // and the body even when writing fails.
                        sink.writeAll(response.body().source());
                    } finally {
                        sink.close();
                        response.body().close();
                    }
                    return firmware;
                }).subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<File>() {

                    @Override
                    public void onNext(File response) {
                        // firmwarePath has to be set here, before the device's command-10 reply
                        // arrives, because loadFirmwareFile reads it.
                        firmwarePath = response.getAbsolutePath();
                        String command = upgradeCmd;
                        sendCommandFrame(command);
                        sendNotRecycled(message, 9);
                    }

                    @Override
                    public void onError(Throwable t) {
                        sendWithData(message, 10, t.getMessage());
                    }
                });
    }

    /**
     * Asks for the upgrade command only when the result post succeeded. Otherwise it copies the
     * failure's code and message into an upgrade response, which downloadFirmwareStep then turns
     * into an error.
     */
    private ObservableSource<FactorySetUpgradeResponse> fetchUpgradeCommand(int zone, BaseResponse response) throws Exception {
        if (response.isSuccess()) {
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            params.put("software_zone", String.valueOf(zone));
            return mModel.requestFactorySetUpgradeCmd(deviceId, params);
        }
        FactorySetUpgradeResponse upgrade = new FactorySetUpgradeResponse();
        upgrade.setCode(response.getCode());
        upgrade.setMessage(response.getMessage());
        return Observable.just(upgrade);
    }

    private ObservableSource<Response<ResponseBody>> downloadFirmwareStep(FactorySetUpgradeResponse td) throws Exception {
        if (td.isSuccess()) {
            // Stores upgradeCmd before the download starts, so the command is ready when the file
            // has been saved.
            upgradeCmd = td.getData().getCmd();
            String url = td.getData().getUpgrade_pack_url();
            return mModel.requestDownloadFirmware(url);
        }
        return Observable.error(new Throwable("获取升级信息失败"));
    }

    /**
     * Works only while connected. Sets submitted first so late test replies are ignored, and
     * clears delayHandler, which stops the repeating volume query.
     */
    public void submitFactorySet(Message message) {
        // Any state other than 3 shows a text on the view and recycles the Message without sending
        // anything.
        if (BleConnector.getInstance().queryConnectState() != 3) {
            message.getTarget().showMessage("设备未连接2");
            message.recycle();
            return;
        }
        submitted = true;
        delayHandler.removeCallbacksAndMessages(null);
        String currentInCode = (String) message.obj;
        String modelDescription = Build.BRAND + " " + Build.MODEL;
        Map<String, Integer> resultMap = new HashMap<>();
        for (Map.Entry<String, Integer> entry : testResults.entrySet()) {
            // Keys are wrapped for the request, so "adc" becomes "test_result[adc]".
            String paramName = "test_result[" + entry.getKey() + "]";
            resultMap.put(paramName, entry.getValue());
        }
        subscribeLogged(mModel.requestFactorySetCmd(token, currentInCode, modelDescription, resultMap), message, new ResponseObserver<FactorySetResponse>() {
            @Override
            public void onNext(FactorySetResponse response) {
                if (response.isSuccess()) {
                    // Keeps the returned device id for the later upgrade request and the success
                    // report.
                    deviceId = response.getData().getInit_device_id();
                    String command = response.getData().getCmd();
                    sendCommandFrame(command);
                } else {
                    sendWithData(message, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * Uses applyLoadingTransform instead of subscribeLogged and handles errors here: a failed
     * request sends code -1 with a fixed text.
     */
    public void requestHardwareVersion(Message message) {
        applyLoadingTransform(mModel.requestAllHardwareVersion(token), message)
                .subscribe(new ResponseObserver<HardwareVersionResponse>() {
                    @Override
                    public void onNext(HardwareVersionResponse response) {
                        if (response.isSuccess()) {
                            sendWithData(message, message.what, response.getData());
                        } else {
                            sendWithData(message, -1, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        sendWithData(message, -1, "暂无网络");
                    }
                });
    }

    /**
     * Uses the deviceId argument rather than the field. On success it sends code 21 without
     * recycling the Message.
     */
    public void postFactorySetSuccess(Message message, long deviceId) {
        subscribeLogged(mModel.postFactorySetSuccess(deviceId, token), message, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (response.isSuccess()) {
                    sendNotRecycled(message, 21);
                } else {
                    sendWithData(message, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * Uses the deviceId argument. On success it sends message.what back unchanged; a failed
     * response sends code -1 with its message.
     */
    public void postFactorySetFailed(Message message, long deviceId) {
        subscribeLogged(mModel.postFactorySetFail(deviceId, token), message, new ResponseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (response.isSuccess()) {
                    sendNotRecycled(message, message.what);
                } else {
                    sendWithData(message, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * message.obj must be an int[] whose first entry is the serial; a serial of 255 or more
     * becomes 0. Entries 15 and 16 are written as one byte each and all others as two bytes, low
     * byte first, so 0x1234 becomes bytes 34 12. With 17 entries the payload is 14 * 2 + 2 = 30
     * bytes.
     */
    public void sendDataBlock(Message message) {
        int[] payload = (int[]) message.obj;
        int serial = payload[0];
        if (serial >= 0xFF) {
            serial = 0;
        }
        StringBuilder dataBuilder = new StringBuilder();
        for (int offset = 1; offset < payload.length; offset++) {
            if (offset == 15 || offset == 16) {
                int wrapped = payload[offset] & 0xFF;
                byte[] singleRawByte = new byte[]{(byte) wrapped};
                String encoded = HexUtil.formatHexString(singleRawByte);
                dataBuilder.append(encoded);
            } else {
                byte lowByte = (byte) (payload[offset] & 0xFF);
                byte highByte = (byte) ((payload[offset] >> 8) & 0xFF);
                byte[] rawBytes = new byte[2];
                rawBytes[0] = lowByte;
                rawBytes[1] = highByte;
                String encoded = HexUtil.formatHexString(rawBytes);
                dataBuilder.append(encoded);
            }
        }
        String packetFrame = PacketCodec.buildFrameWithPayload(0xF0, serial, dataBuilder.toString());
        sendCommandFrame(packetFrame);
        message.recycle();
    }

    /**
     * Stores message.arg1 under the name in message.obj and moves on to the next feature. Unlike
     * checkFeatureResult, it does not clear delayHandler.
     */
    public void recordManualResult(Message message) {
        if (BleConnector.getInstance().queryConnectState() == 3) {
            String featureName = (String) message.obj;
            testResults.put(featureName, message.arg1);
            nextFeature(message);
        } else {
            message.getTarget().showMessage("设备未连接1");
            message.recycle();
        }
    }

    /**
     * Sends the results with a signature over the current time in seconds. Whatever the first
     * response is, it then loads today's data and sends it with code 6 if that request succeeds.
     * Exceptions thrown while signing or building the chain are caught and dropped, and nothing is
     * sent then.
     */
    public final void reportTestCount(Message message) {
        ReportTestCountBody body = new ReportTestCountBody();
        body.setToken(token);
        body.setIn_code(inCode);
        body.setTest_result(testResults);
        try {
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String sign = SignUtils.sign(timestamp);
            body.setSign(sign);
            mModel.reportTestCount(body).flatMap(this::fetchTodayTestData)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(this::addDispose)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<TodayTestDataResponse>() {
                        @Override
                        public void onNext(TodayTestDataResponse response) {
                            if (response.isSuccess()) {
                                sendWithData(message, 6, response.getData());
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Ignores the report response and requests today's data in every case.
     */
    private ObservableSource<TodayTestDataResponse> fetchTodayTestData(BaseResponse response) throws Exception {
        return mModel.requestTodayTestData(token);
    }

    /**
     * A failed response and a request error both send code -1 with the same fixed text.
     */
    public void requestTodayTestData(Message message) {
        subscribeLogged(mModel.requestTodayTestData(token), message, new ResponseObserver<TodayTestDataResponse>() {
            @Override
            public void onNext(TodayTestDataResponse response) {
                if (response.isSuccess()) {
                    sendWithData(message, message.what, response.getData());
                } else {
                    sendWithData(message, -1, "暂无网络");
                }
            }

            @Override
            public void onError(Throwable t) {
                sendWithData(message, -1, "暂无网络");
            }
        });
    }

    /**
     * message.obj holds the code to look up; on success the data goes back under message.what.
     */
    public void requestUncompletedDevice(Message message) {
        String queryCode = (String) message.obj;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("in_code", queryCode);
        subscribeLogged(mModel.requestUncompletedDevice(params), message, new ResponseObserver<UncompletedTestDeviceResponse>() {
            @Override
            public void onNext(UncompletedTestDeviceResponse response) {
                if (response.isSuccess()) {
                    sendWithData(message, message.what, response.getData());
                } else {
                    sendWithData(message, -1, response.getMessage());
                }
            }
        });
    }

    /**
     * Works like downloadUpgradePackage but posts no test frame first; this is the path used in
     * mode 2. The file steps here do not check their return values, and Okio.sink opens the file
     * for writing, creating it if it is absent.
     */
    public final void downloadFirmwareForZone(Message message, int zone) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("software_zone", String.valueOf(zone));
        mModel.requestFactorySetUpgradeCmd(deviceId, params).flatMap(this::downloadFirmwareAfterCmd)
                .map(response -> {
                    String basePath = AppInitializer.getApplication().getCacheDir() + File.separator;
                    File downloadFolder = new File(basePath);
                    File firmware = new File(downloadFolder, "firmware");
                    if (!downloadFolder.exists()) {
                        downloadFolder.mkdirs();
                    }
                    if (firmware.exists()) {
                        firmware.delete();
                    } else {
                        firmware.createNewFile();
                    }
                    BufferedSink sink = Okio.buffer(Okio.sink(firmware));
                    try {
                        sink.writeAll(response.body().source());
                    } finally {
                        sink.close();
                        response.body().close();
                    }
                    return firmware;
                }).subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<File>() {

                    @Override
                    public void onNext(File response) {
                        firmwarePath = response.getAbsolutePath();
                        String command = upgradeCmd;
                        sendCommandFrame(command);
                        sendNotRecycled(message, 9);
                    }

                    @Override
                    public void onError(Throwable t) {
                        sendWithData(message, 10, t.getMessage());
                    }
                });
    }

    private ObservableSource<Response<ResponseBody>> downloadFirmwareAfterCmd(FactorySetUpgradeResponse td) throws Exception {
        if (td.isSuccess()) {
            upgradeCmd = td.getData().getCmd();
            String url = td.getData().getUpgrade_pack_url();
            return mModel.requestDownloadFirmware(url);
        }
        return Observable.error(new Throwable("获取升级信息失败"));
    }

    /**
     * message.obj must hold an unfinished-device record. Its id becomes deviceId so later requests
     * refer to it, and its MAC is scanned for as a name for up to 15 s.
     */
    public void connectUncompletedDevice(Message message) {
        UncompletedTestDeviceResponse.DataBean data = (UncompletedTestDeviceResponse.DataBean) message.obj;
        String targetMac = data.getMac();
        deviceId = data.getId();
        BleConnector.getInstance().setScanListener((event, scanData) -> onReconnectState(message, data, targetMac, event, scanData));
        BleConnector.getInstance().scanByName(targetMac, 15000L);
    }

    /**
     * On event 2, a device named LocK is reported as done; any other name is connected in mode 2
     * to start the firmware step. Event 4 reports code 2.
     */
    private void onReconnectState(Message message, UncompletedTestDeviceResponse.DataBean data, String targetMac, int event, BleDevice scanData) {
        switch (event) {
            case 2:
                BleConnector.getInstance().stopScan();
                if ("LocK".equals(scanData.getName())) {
                    postFactorySetSuccess(message, data.getId());
                } else {
                    mode = 2;
                    message.obj = targetMac;
                    mac = targetMac;
                    startTest(message);
                }
                break;
            case 4:
                sendRecycled(message, 2);
                break;
        }
    }

    /**
     * Acts only in mode 1 while the state is 3, and first clears pending delayed work, which stops
     * a repeating volume query. Password passes when bits 0 to 11 have all appeared in some low
     * word, as with seenBits 0x0FFF or 0x1FFF. Volume goes to the view with code 7, and any other
     * feature fails.
     */
    public void checkFeatureResult(Message message) {
        if (BleConnector.getInstance().queryConnectState() == 3 && mode == 1) {
            delayHandler.removeCallbacksAndMessages(null);
            String featureName = currentFeature.getName();
            if (featureName.equals("password")) {
                if ((seenBits & 0xFFF) == 0xFFF) {
                    testResults.put(currentFeature.getName(), 1);
                    sendMessage(message, 0x04, false, currentFeature.getName(), 1);
                } else {
                    testResults.put(currentFeature.getName(), 0);
                    sendMessage(message, 0x04, false, currentFeature.getName(), 0);
                }
                // Sends the password command again after a password result, as the bit checks do
                // when they finish.
                String cancelFrame = PacketCodec.buildFrameWithSerial(0xE6, null, false);
                sendCommandFrame(cancelFrame);
                nextFeature(message);
            } else if (featureName.equals("volume")) {
                sendRecycledWithData(message, 7, featureName);
            } else {
                sendMessage(message, 0x04, false, currentFeature.getName(), 0);
                testResults.put(currentFeature.getName(), 0);
                nextFeature(message);
            }
        } else {
            message.getTarget().showMessage("设备未连接3");
            message.recycle();
        }
    }

    /**
     * Clears every delayed step and drops the link, without touching testResults or the queue.
     */
    public void cancelPending() {
        delayHandler.removeCallbacksAndMessages(null);
        BleConnector.getInstance().disconnect();
    }

    /**
     * count is written as at least two hex digits (20 gives "14"). It is appended after
     * volumeValue as formatted by NumberFormatUtils, and the result is framed as command 0xE1.
     */
    public String buildVolumeCommand(int count) {
        String hexCount = Integer.toHexString(count);
        if (hexCount.length() < 2) {
            hexCount = "0" + hexCount;
        }
        hexCount = NumberFormatUtils.format(NumberFormatUtils.toHex(volumeValue, 4)) + hexCount;
        return PacketCodec.buildFrameWithSerial(0xE1, hexCount, false);
    }

    // Repeats the command of the feature under test after an unrelated event
    public final void sendFeatureCommand() {
        // Only these seven features are repeated; for any other name nothing is sent.
        String featureFrame = null;
        String featureName = currentFeature.getName();
        switch (featureName) {
            case "huagai":
                featureFrame = PacketCodec.buildFrameWithSerial(0xE7, "0F", false);
                break;
            case "card":
                featureFrame = PacketCodec.buildFrameWithSerial(0xE5, "00", false);
                break;
            case "password":
                featureFrame = PacketCodec.buildFrameWithSerial(0xE6, null, false);
                break;
            case "kaisuo":
                featureFrame = PacketCodec.buildFrameWithSerial(0xE7, "0C", false);
                break;
            case "guansuo":
                featureFrame = PacketCodec.buildFrameWithSerial(0xE7, "0D", false);
                break;
            case "prevent_pry":
                featureFrame = PacketCodec.buildFrameWithSerial(0xE7, "01", false);
                break;
            case "finger":
                featureFrame = PacketCodec.buildFrameWithSerial(0xE4, null, false);
                break;
        }
        if (featureFrame != null) {
            sendCommandFrame(featureFrame);
        }
    }

    /**
     * Tells the view the feature name with code 3, then writes its command. The name is
     * lower-cased only for this switch. led, huagaikai, huagaiguan, and motor after kaisuo write
     * nothing and report code 0x18 at once. An unknown name sends nothing and leaves the queue as
     * it is until checkFeatureResult or recordManualResult is called.
     */
    public final void runFeature(BaseFeature feature, Message message) {
        Logger.d("feature --->" + feature.getName());
        sendWithData(message, 0x03, feature.getName());
        String featureFrame = null;
        String featureName = feature.getName().toLowerCase();
        switch (featureName) {
            case "password":
                featureFrame = PacketCodec.buildFrameWithSerial(0xE6, null, false);
                break;
            case "adc":
                featureFrame = PacketCodec.buildFrameWithSerial(0xE2, null, false);
                break;
            case "motor":
                if (motorAllowed) {
                    featureFrame = PacketCodec.buildFrameWithSerial(0xE9, null, false);
                } else {
                    sendMessage(message, 0x18, false, currentFeature.getName(), 1);
                }
                break;
            case "rtc":
                featureFrame = PacketCodec.buildFrameWithSerial(0xE0, null, false);
                break;
            case "led":
                sendMessage(message, 0x18, false, currentFeature.getName(), 1);
                break;
            case "volume":
                // The feature must be a VolumeFeature; volumeTotal keeps the starting count for
                // the progress figure.
                VolumeFeature volumeFeature = (VolumeFeature) feature;
                volumeRemaining = volumeFeature.getCount();
                volumeTotal = volumeFeature.getCount();
                volumeValue = volumeFeature.getValue();
                String volumeFrame = buildVolumeCommand(volumeRemaining);
                sendCommandFrame(volumeFrame);
                // Returns early because the frame has already been sent.
                return;
            case "huagai":
                featureFrame = PacketCodec.buildFrameWithSerial(0xE7, "0F", false);
                break;
            case "card":
                featureFrame = PacketCodec.buildFrameWithSerial(0xE5, "00", false);
                break;
            // Reports 1 if a status 0x11 has been seen since startAutoTest, and 0 otherwise.
            case "huagaiguan":
                if (idCardRead) {
                    sendMessage(message, 0x18, false, currentFeature.getName(), 1);
                } else {
                    sendMessage(message, 0x18, false, currentFeature.getName(), 0);
                }
                break;
            case "doorbell":
                featureFrame = PacketCodec.buildFrameWithSerial(0xE7, "02", false);
                break;
            case "face":
                featureFrame = PacketCodec.buildFrameWithSerial(0xE7, "12", false);
                break;
            case "huagaikai":
                sendMessage(message, 0x18, false, currentFeature.getName(), 1);
                break;
            case "id_card":
                featureFrame = PacketCodec.buildFrameWithSerial(0xE5, "01", false);
                break;
            case "suoshe_xie":
                featureFrame = PacketCodec.buildFrameWithSerial(0xE7, "04", false);
                break;
            case "guansuo":
                featureFrame = PacketCodec.buildFrameWithSerial(0xE7, "0D", false);
                break;
            case "prevent_pry":
                featureFrame = PacketCodec.buildFrameWithSerial(0xE7, "01", false);
                break;
            case "kaisuo":
                // Cleared before the kaisuo command is written, so any motor feature later in the
                // queue writes no command.
                motorAllowed = false;
                featureFrame = PacketCodec.buildFrameWithSerial(0xE7, "0C", false);
                break;
            case "finger":
                featureFrame = PacketCodec.buildFrameWithSerial(0xE4, null, false);
                break;
            case "nb":
                featureFrame = PacketCodec.buildFrameWithSerial(0xE3, "00", false);
                break;
        }
        if (featureFrame != null) {
            sendCommandFrame(featureFrame);
        }
    }

    /**
     * read - rtcBase is an int difference, scaled by 1000 and divided by 32768 to compare with
     * wall time in ms. Example: a difference of 65536 gives 2000; with 2300 ms of wall time the
     * gap is 300, which is under 500, so rtc passes.
     */
    public final void checkRtc(Message message, int read, long time) {
        long rtcElapsedMs = (read - rtcBase) * 1000L / 32768L;
        long wallElapsedMs = time - startTime;
        Logger.d("compare value ---> " + rtcElapsedMs);
        Logger.d("compare time ---> " + wallElapsedMs);
        long check = wallElapsedMs - rtcElapsedMs;
        Logger.d("compare ---> " + Math.abs(check));
        if (Math.abs(check) < 500) {
            sendMessage(message, 4, false, "rtc", 1);
            testResults.put("rtc", 1);
        } else {
            sendMessage(message, 4, false, "rtc", 0);
            testResults.put("rtc", 0);
        }
    }

    /**
     * currentFeature must be an ADCFeature. Both limits are inclusive: with min 100 and max 200,
     * readings of 100 and 200 pass and 201 fails.
     */
    public final void checkAdcRange(int rawValue) {
        ADCFeature adcFeature = (ADCFeature) currentFeature;
        int min = adcFeature.getMin_value();
        int max = adcFeature.getMax_value();
        adcPassed = (rawValue >= min) && (rawValue <= max);
    }

    /**
     * Used when the low word is 1024. The feature fails unless the high-word change includes 0x400
     * or 0x1000. A change already fully inside testedMask counts as a repeat. Example: prev 0x0000
     * and current 0x0400 give a change of 0x400, which is credited.
     */
    public final void checkDoubleBits(Message message) {
        if ((((prevHighBits ^ currentHighBits) & 0x400) != 1024) && (((prevHighBits ^ currentHighBits) & 0x1000) != 4096)) {
            testResults.put(currentFeature.getName(), 0);
            sendMessage(message, 0x04, false, currentFeature.getName(), 0);
            String neutralFrame = PacketCodec.buildFrameWithSerial(0xE6, null, false);
            sendCommandFrame(neutralFrame);
            nextFeature(message);
        } else if ((testedMask & (prevHighBits ^ currentHighBits)) == (prevHighBits ^ currentHighBits)) {
            Logger.d("repeat ------------>");
        } else {
            // Credits every bit that differs between the two high words, not just 0x400 or 0x1000.
            testedMask = testedMask | (prevHighBits ^ currentHighBits);
            reportBitProgress(message);
            // The feature passes only when testedMask equals expectedMask exactly. Credited bits
            // outside expectedMask keep them from ever matching.
            if (testedMask == expectedMask) {
                testResults.put(currentFeature.getName(), 1);
                sendMessage(message, 0x04, false, currentFeature.getName(), 1);
                String neutralFrame = PacketCodec.buildFrameWithSerial(0xE6, null, false);
                sendCommandFrame(neutralFrame);
                nextFeature(message);
            }
        }
    }

    /**
     * Dispatches on the low word of a password reply. Values up to 512 must also show as toggled
     * bits in the high word: low 0x0004 with high going from 0x0000 to 0x0004 credits bit 0x4,
     * while a high word that did not toggle it fails the feature. 1024 and 2048 go to the wider
     * checks; any other value is only logged.
     */
    public final void checkPasswordBits(int bitValue, Message message) {
        if (bitValue <= 512) {
            // Every bit of the low word must have changed in the high word, so low 0x0003 needs
            // both 0x1 and 0x2 toggled. A low word of 0 passes this test trivially and is then
            // logged as a repeat.
            if (((currentHighBits ^ prevHighBits) & bitValue) == bitValue) {
                if ((testedMask & bitValue) == bitValue) {
                    Logger.d("repeat ------------>");
                    return;
                }
                testedMask = testedMask | bitValue;
                reportBitProgress(message);
                if (testedMask == expectedMask) {
                    testResults.put(currentFeature.getName(), 1);
                    sendMessage(message, 0x04, false, currentFeature.getName(), 1);
                    String neutralFrame = PacketCodec.buildFrameWithSerial(0xE6, null, false);
                    sendCommandFrame(neutralFrame);
                    nextFeature(message);
                }
            } else {
                testResults.put(currentFeature.getName(), 0);
                sendMessage(message, 0x04, false, currentFeature.getName(), 0);
                String neutralFrame = PacketCodec.buildFrameWithSerial(0xE6, null, false);
                sendCommandFrame(neutralFrame);
                nextFeature(message);
            }
        } else if (bitValue == 1024) {
            checkDoubleBits(message);
        } else if (bitValue == 2048) {
            checkPasswordHighBits(message);
        } else {
            Logger.e("error ----------------->");
        }
    }

    /**
     * Used when the low word is 2048. The high-word change must include 0x800, 0x2000 or 0x4000,
     * or the feature fails; a change already fully inside testedMask counts as a repeat.
     */
    public final void checkPasswordHighBits(Message message) {
        if ((((prevHighBits ^ currentHighBits) & 0x800) != 2048) && (((prevHighBits ^ currentHighBits) & 0x2000) != 8192) && (((prevHighBits ^ currentHighBits) & 0x4000) != 16384)) {
            testResults.put(currentFeature.getName(), 0);
            sendMessage(message, 0x04, false, currentFeature.getName(), 0);
            String neutralFrame = PacketCodec.buildFrameWithSerial(0xE6, null, false);
            sendCommandFrame(neutralFrame);
            nextFeature(message);
        } else if ((testedMask & (prevHighBits ^ currentHighBits)) == (prevHighBits ^ currentHighBits)) {
            Logger.d("repeat ------------>");
        } else {
            testedMask = testedMask | (prevHighBits ^ currentHighBits);
            reportBitProgress(message);
            if (testedMask == expectedMask) {
                testResults.put(currentFeature.getName(), 1);
                sendMessage(message, 0x04, false, currentFeature.getName(), 1);
                String neutralFrame = PacketCodec.buildFrameWithSerial(0xE6, null, false);
                sendCommandFrame(neutralFrame);
                nextFeature(message);
            }
        }
    }

    /**
     * Needs firmwarePath from a finished download; a missing file reports code 11. The file is
     * read whole on an io thread. Then, on the main thread, packetIndex is reset, the data is
     * split and the first packet is sent; later packets follow device acks.
     */
    public final void loadFirmwareFile(Message message) {
        File firmwareFile = new File(firmwarePath);
        Logger.d("file length ---> " + firmwareFile.length());
        if (!firmwareFile.exists()) {
            sendRecycled(message, 11);
            return;
        }
        Observable.just(firmwareFile)
                .flatMap(file -> {
                    try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                        return Observable.just(source.readByteArray());
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDispose)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<byte[]>() {

                    @Override
                    public void onNext(byte[] response) {
                        Logger.d("data length ---> " + response.length);
                        packetIndex = 0;
                        firmwareData = response;
                        splitFirmware(response);
                        sendNextPacket();
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger.e("request unbind command error " + t.getLocalizedMessage());
                        sendRecycled(message, -1);
                    }
                });
    }

    /**
     * Ceiling division into 200-byte packets: 450 bytes give three packets of 200, 200 and 50, and
     * empty data gives none.
     */
    public final void splitFirmware(byte[] data) {
        packets.clear();
        int packetSize = 200;
        int packetCount;
        if (data.length % packetSize == 0) {
            packetCount = data.length / packetSize;
        } else {
            packetCount = (data.length / packetSize) + 1;
        }
        for (int index = 0; index < packetCount; index++) {
            byte[] packet = new byte[Math.min(data.length - index * packetSize, packetSize)];
            System.arraycopy(data, index * packetSize, packet, 0, Math.min(data.length - index * packetSize, packetSize));
            packets.add(packet);
        }
    }

    /**
     * Writes only in state 3 and drops the frame silently otherwise. Each call installs
     * storeCommandBytes as the write callback, so lastCommand follows the latest successful write.
     */
    public final void sendCommandFrame(String frameData) {
        if (BleConnector.getInstance().queryConnectState() != 3) {
            return;
        }
        BleConnector.getInstance().setWriteCallback((success, info) -> storeCommandBytes(success, info));
        BleConnector.getInstance().writeIfConnected(frameData);
    }

    /**
     * Disconnects and clears the handler after super.onDestroy, so no delayed scan or query runs
     * once the presenter is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BleConnector.getInstance().disconnect();
        delayHandler.removeCallbacksAndMessages(null);
    }
}
