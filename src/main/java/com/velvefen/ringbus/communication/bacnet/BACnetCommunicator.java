package com.velvefen.ringbus.communication.bacnet;

import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.ringbus.communication.bacnet.listeners.CommunicationListener;
import com.velvefen.ringbus.communication.bacnet.listeners.RingListener;
import com.velvefen.ringbus.communication.log.LogUtils;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.bacnet.BACnetBinaryObject;
import com.velvefen.ringbus.config.bacnet.BACnetElement;
import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmEvent;
import com.velvefen.ringbus.monitors.beans.notif.NotificationEvent;
import com.velvefen.ringbus.monitors.beans.test.TestEvent;
import com.velvefen.util.ProgressListener;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SocketFactory;
import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.exception.BACnetException;
import com.serotonin.bacnet4j.npdu.ip.IpNetworkBuilder;
import com.serotonin.bacnet4j.npdu.ip.IpNetworkUtils;
import com.serotonin.bacnet4j.service.acknowledgement.AcknowledgementService;
import com.serotonin.bacnet4j.service.acknowledgement.AtomicReadFileAck;
import com.serotonin.bacnet4j.service.acknowledgement.ReadPropertyAck;
import com.serotonin.bacnet4j.service.confirmed.AtomicReadFileRequest;
import com.serotonin.bacnet4j.service.confirmed.ConfirmedRequestService;
import com.serotonin.bacnet4j.service.confirmed.ReadPropertyRequest;
import com.serotonin.bacnet4j.service.confirmed.ReinitializeDeviceRequest;
import com.serotonin.bacnet4j.service.confirmed.WritePropertyRequest;
import com.serotonin.bacnet4j.transport.DefaultTransport;
import com.serotonin.bacnet4j.type.Encodable;
import com.serotonin.bacnet4j.type.enumerated.ObjectType;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;
import com.serotonin.bacnet4j.type.primitive.CharacterString;
import com.serotonin.bacnet4j.type.primitive.Enumerated;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;
import com.serotonin.bacnet4j.type.primitive.Real;
import com.serotonin.bacnet4j.type.primitive.SignedInteger;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Talks to the ring CPUs: BACnet/IP through the one LocalDevice of the tool, SFTP for the project
 * a CPU runs, and while monitoring runs it polls every ring of the configuration.
 */
public class BACnetCommunicator {

	private static final Logger LOG = Logger.getLogger(BACnetCommunicator.class.getName());

	/** The tool's own device instance. */
	private static final int DEVICE_INSTANCE = 4194302;
	/** The device object every device answers to. */
	private static final ObjectIdentifier DEVICE = new ObjectIdentifier(ObjectType.device, ObjectIdentifier.UNINITIALIZED);
	private static final ObjectIdentifier RING_MODE = new ObjectIdentifier(ObjectType.multiStateValue, 1);
	private static final ObjectIdentifier LOG_FILE = new ObjectIdentifier(ObjectType.file, 1);
	private static final int TIMEOUT = 3000;
	private static final int RETRIES = 1;
	/** Bytes of the log read by one AtomicReadFile request. */
	private static final int CHUNK = 1024;
	private static final long POLL_PERIOD = 1000;
	private static final String SERVICE_USER = "service"; //NOI18N
	private static final int SSH_PORT = 22;

	private static BACnetCommunicator _default;

	private volatile LocalDevice localDevice;
	private String bindAddress;
	private int port;
	private int bacnetNet;
	private String projectKey;
	private ScheduledExecutorService monitor;

	private final List<CommunicationListener> communicationListeners = new CopyOnWriteArrayList<>();
	private final Map<String, List<RingListener>> ringListeners = new ConcurrentHashMap<>();

	public static synchronized BACnetCommunicator getDefault() {
		if (_default == null) {
			_default = new BACnetCommunicator();
		}
		return _default;
	}

	/** As the four argument form, keeping the BACnet network and project key set last. */
	public void maybeReInit(String bindAddress, int port) throws BACnetException {
		maybeReInit(bindAddress, port, bacnetNet, projectKey);
	}

	/**
	 * Creates the local device anew when the bind address, port or BACnet network differ from the
	 * current ones. The project key is the password of ReinitializeDevice.
	 */
	public synchronized void maybeReInit(String bindAddress, int port, int bacnetNet, String projectKey) throws BACnetException {
		this.projectKey = projectKey;
		if (bindAddress.equals(this.bindAddress) && port == this.port && bacnetNet == this.bacnetNet && localDevice != null) {
			return;
		}
		closeDevice();
		DefaultTransport transport = new DefaultTransport(new IpNetworkBuilder().withLocalBindAddress(bindAddress)
				.withSubnet(bindAddress, 32).withPort(port).withLocalNetworkNumber(bacnetNet).build());
		transport.setTimeout(TIMEOUT);
		transport.setRetries(RETRIES);
		LocalDevice device = new LocalDevice(DEVICE_INSTANCE, transport);
		try {
			device.initialize();
		} catch (Exception ex) {
			throw new BACnetException(ex);
		}
		this.bindAddress = bindAddress;
		this.port = port;
		this.bacnetNet = bacnetNet;
		localDevice = device;
	}

	public String readCPUId(String host) throws BACnetException {
		return ((CharacterString) read(host, DEVICE, PropertyIdentifier.serialNumber)).getValue();
	}

	public String readCurrentVersion(String host) throws BACnetException {
		return ((CharacterString) read(host, DEVICE, PropertyIdentifier.applicationSoftwareVersion)).getValue();
	}

	/** 1 normal, 2 and 3 commissioning. */
	public int readRingMode(String host) throws BACnetException {
		return ((UnsignedInteger) read(host, RING_MODE, PropertyIdentifier.presentValue)).intValue();
	}

	/** The log's size for people, such as "12.5 kB". */
	public String readLogSize(String host) throws BACnetException {
		int size = readLogLength(host);
		if (size < 1024) {
			return size + " B"; //NOI18N
		}
		return size < 1024 * 1024 ? String.format(Locale.ROOT, "%.1f kB", size / 1024.0) : String.format(Locale.ROOT, "%.1f MB", size / 1024.0 / 1024.0); //NOI18N
	}

	/** The log's size in bytes. */
	public int readLogLength(String host) throws BACnetException {
		return ((UnsignedInteger) read(host, LOG_FILE, PropertyIdentifier.fileSize)).intValue();
	}

	/** The log from byte start to its end, reporting the position reached to listener (may be null). */
	public byte[] readLog(String host, int start, ProgressListener listener) throws BACnetException {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		AtomicReadFileAck ack;
		do {
			ack = send(host, new AtomicReadFileRequest(LOG_FILE, new AtomicReadFileRequest.StreamAccess(
					new SignedInteger(start + log.size()), new UnsignedInteger(CHUNK))));
			byte[] data = ack.getStreamAccess().getFileData().getBytes();
			log.write(data, 0, data.length);
			if (listener != null) {
				listener.progress(start + log.size());
			}
		} while (!ack.getEndOfFile().booleanValue());
		return log.toByteArray();
	}

	public void clearLog(String host) throws BACnetException {
		send(host, new WritePropertyRequest(LOG_FILE, PropertyIdentifier.fileSize, null, new UnsignedInteger(0), null));
	}

	/** Writes the presentValue of multi-state value instance: ring, zone and element commands. */
	public void writeMultistateValue(String host, int instance, int value) throws BACnetException {
		send(host, new WritePropertyRequest(new ObjectIdentifier(ObjectType.multiStateValue, instance), PropertyIdentifier.presentValue,
				null, new UnsignedInteger(value), null));
	}

	/** A warm start of the ring's CPU; the project key set last is the password. */
	public void resetRing(Configuration configuration, Ring ring) throws BACnetException {
		send(ring.getHost(), new ReinitializeDeviceRequest(ReinitializeDeviceRequest.ReinitializedStateOfDevice.warmstart,
				projectKey == null ? null : new CharacterString(projectKey)));
	}

	/** Fetches project.zip, the project the CPU runs, from the service user's home over SFTP. */
	public void downloadConfigurationFromCPU(String host, final String bindAddress, File destFile, String keyFilePath) throws JSchException, SftpException {
		JSch jsch = new JSch();
		jsch.addIdentity(keyFilePath);
		Session session = jsch.getSession(SERVICE_USER, host, SSH_PORT);
		session.setConfig("StrictHostKeyChecking", "no"); //NOI18N
		// connect from the bind address, as BACnet does
		session.setSocketFactory(new SocketFactory() {
			@Override
			public Socket createSocket(String host, int port) throws IOException {
				Socket socket = new Socket();
				socket.bind(new InetSocketAddress(bindAddress, 0));
				socket.connect(new InetSocketAddress(host, port), TIMEOUT);
				return socket;
			}

			@Override
			public InputStream getInputStream(Socket socket) throws IOException {
				return socket.getInputStream();
			}

			@Override
			public OutputStream getOutputStream(Socket socket) throws IOException {
				return socket.getOutputStream();
			}
		});
		session.connect(TIMEOUT);
		try {
			ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp"); //NOI18N
			sftp.connect(TIMEOUT);
			sftp.get("project.zip", destFile.getPath()); //NOI18N
			sftp.disconnect();
		} finally {
			session.disconnect();
		}
	}

	/**
	 * Polls every ring of the configuration once a POLL_PERIOD, each on its own thread: the log
	 * lines added since the last poll (from the log's start on the first poll when fromLogStart,
	 * else from its end), with pollObjects the configured BACnet objects' presentValue, and whether
	 * the CPU answers. The last argument is not used.
	 */
	public synchronized void startMonitoring(Configuration configuration, boolean fromLogStart, boolean pollObjects, boolean unused) throws BACnetException {
		stopMonitoring(false);
		monitor = Executors.newScheduledThreadPool(configuration.getRings().size());
		for (Ring ring : configuration.getRings()) {
			monitor.scheduleWithFixedDelay(new RingPoller(monitor, configuration, ring, fromLogStart, pollObjects), 0, POLL_PERIOD, TimeUnit.MILLISECONDS);
		}
	}

	/** Stops the polls; with wait, returns when they have ended. */
	public synchronized void stopMonitoring(boolean wait) {
		if (monitor != null) {
			monitor.shutdownNow();
			if (wait) {
				try {
					monitor.awaitTermination(1, TimeUnit.MINUTES);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}
			}
			monitor = null;
		}
	}

	/**
	 * Stops monitoring, forgets the rings' listeners and closes the local device; the next call
	 * that needs it creates it again.
	 */
	public synchronized void terminate() {
		stopMonitoring(false);
		ringListeners.clear();
		closeDevice();
	}

	public void addCommunicationListener(CommunicationListener listener) {
		communicationListeners.add(listener);
	}

	public void removeCommunicationListener(CommunicationListener listener) {
		communicationListeners.remove(listener);
	}

	/** Listens to the ring with the host of ring. */
	public void addRingListener(Ring ring, RingListener listener) {
		ringListeners.computeIfAbsent(ring.getHost(), host -> new CopyOnWriteArrayList<>()).add(listener);
	}

	public void removeRingListener(Ring ring, RingListener listener) {
		List<RingListener> listeners = ringListeners.get(ring.getHost());
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	private synchronized void closeDevice() {
		if (localDevice != null) {
			localDevice.terminate();
			localDevice = null;
		}
	}

	private Encodable read(String host, ObjectIdentifier object, PropertyIdentifier property) throws BACnetException {
		return ((ReadPropertyAck) send(host, new ReadPropertyRequest(object, property))).getValue();
	}

	private <T extends AcknowledgementService> T send(String host, ConfirmedRequestService request) throws BACnetException {
		LocalDevice device = localDevice;
		if (device == null) {
			// used before any maybeReInit, or after terminate: the settings of the options
			maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
			device = localDevice;
		}
		return device.send(IpNetworkUtils.toAddress(host, port), request).get();
	}

	private static int intValue(Encodable value) {
		if (value instanceof Real) {
			return Math.round(((Real) value).floatValue());
		}
		if (value instanceof Enumerated) {
			return ((Enumerated) value).intValue();
		}
		return value instanceof UnsignedInteger ? ((UnsignedInteger) value).intValue() : ((SignedInteger) value).intValue();
	}

	/** One ring's poll. */
	private class RingPoller implements Runnable {

		private final ScheduledExecutorService executor;
		private final Configuration configuration;
		private final Ring ring;
		private final boolean pollObjects;
		/** Where the next log read starts; -1 before the first poll. */
		private int position;
		private Boolean answering;

		RingPoller(ScheduledExecutorService executor, Configuration configuration, Ring ring, boolean fromLogStart, boolean pollObjects) {
			this.executor = executor;
			this.configuration = configuration;
			this.ring = ring;
			this.pollObjects = pollObjects;
			this.position = fromLogStart ? 0 : -1;
		}

		@Override
		public void run() {
			long time = System.currentTimeMillis();
			try {
				int size = readLogLength(ring.getHost());
				if (position < 0) {
					position = size;
				} else if (size < position) {
					// the log was cleared
					position = 0;
				}
				if (size > position) {
					byte[] data = readLog(ring.getHost(), position, null);
					// only whole lines; the rest is read again next time
					int end = new String(data, StandardCharsets.ISO_8859_1).lastIndexOf('\n') + 1;
					position += end;
					for (String line : new String(data, 0, end, StandardCharsets.UTF_8).split("\n")) {
						dispatch(line);
					}
				}
				if (pollObjects) {
					pollObjects();
				}
				commState(true, time);
			} catch (BACnetException ex) {
				LOG.log(Level.FINE, ring.getHost(), ex);
				commState(false, time);
			} catch (RuntimeException ex) {
				// a listener's fault must not end the polls; stopping interrupts a request
				if (!executor.isShutdown()) {
					LOG.log(Level.WARNING, ring.getHost(), ex);
				}
			}
		}

		private void dispatch(String line) {
			List<RingListener> listeners = ringListeners.getOrDefault(ring.getHost(), List.of());
			try {
				String[] fields = line.split(";", -1);
				if ("S".equals(fields[1])) {
					for (RingListener listener : listeners) {
						listener.elementStateReceived(ring, Integer.parseInt(fields[4]), Integer.parseInt(fields[5]), fields[2], Long.parseLong(fields[0]));
					}
					return;
				}
				EventObject event = LogUtils.parse(line, ring, configuration.getElements(), BACnetCommunicator.this);
				for (RingListener listener : listeners) {
					if (event instanceof AlarmEvent) {
						listener.alarmReceived((AlarmEvent) event);
					} else if (event instanceof NotificationEvent) {
						listener.notificationReceived((NotificationEvent) event);
					} else if (event instanceof TestEvent) {
						listener.testReceived((TestEvent) event);
					}
				}
			} catch (IllegalArgumentException | IndexOutOfBoundsException ex) {
				LOG.log(Level.INFO, "Not an event line of {0}: {1}", new Object[] {ring.getHost(), line}); //NOI18N
			}
		}

		private void pollObjects() throws BACnetException {
			for (BACnetElement element : configuration.getBacnetElements()) {
				if (element.getRing().getId() == ring.getId()) {
					pollObject(element.getObjectType(), element.getInstanceID());
				}
			}
			for (BACnetBinaryObject object : configuration.getBacnetBinaryObjects()) {
				if (object.getRing().getId() == ring.getId()) {
					pollObject(ObjectType.binaryInput.intValue(), object.getInstanceID());
				}
			}
			for (BACnetMultistateObject object : configuration.getBacnetMultistateObjects()) {
				if (object.getRing().getId() == ring.getId()) {
					pollObject(ObjectType.multiStateInput.intValue(), object.getInstanceID());
				}
			}
		}

		private void pollObject(int objectType, int instance) throws BACnetException {
			int value = intValue(read(ring.getHost(), new ObjectIdentifier(objectType, instance), PropertyIdentifier.presentValue));
			for (RingListener listener : ringListeners.getOrDefault(ring.getHost(), List.of())) {
				listener.presentValueReceived(ring, objectType, instance, value);
			}
		}

		private void commState(boolean status, long time) {
			if (!executor.isShutdown() && !Boolean.valueOf(status).equals(answering)) {
				answering = status;
				for (CommunicationListener listener : communicationListeners) {
					listener.commStateChanged(ring, status, time);
				}
			}
		}
	}
}
