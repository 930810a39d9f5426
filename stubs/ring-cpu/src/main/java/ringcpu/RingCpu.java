/*
 * Stand-in for the ring CPUs of a ring bus installation (devices RBTool talks to, not part of it).
 * For each ring of a project's work/configuration.xml it runs, as the README describes, on the
 * ring's host: a BACnet/IP device (CPU id, version, ring mode, the event log as file 1, the
 * ring, zone and element command objects, the configured BACnet objects, ReinitializeDevice) and an
 * SFTP server that serves project.zip to the user "service".
 */
package ringcpu;

import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.exception.BACnetServiceException;
import com.serotonin.bacnet4j.npdu.ip.IpNetworkBuilder;
import com.serotonin.bacnet4j.obj.BACnetObject;
import com.serotonin.bacnet4j.obj.FileObject;
import com.serotonin.bacnet4j.obj.MultistateValueObject;
import com.serotonin.bacnet4j.obj.fileAccess.StreamAccess;
import com.serotonin.bacnet4j.transport.DefaultTransport;
import com.serotonin.bacnet4j.type.Encodable;
import com.serotonin.bacnet4j.type.constructed.PropertyValue;
import com.serotonin.bacnet4j.type.constructed.ValueSource;
import com.serotonin.bacnet4j.type.enumerated.BinaryPV;
import com.serotonin.bacnet4j.type.enumerated.ObjectType;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;
import com.serotonin.bacnet4j.type.primitive.CharacterString;
import com.serotonin.bacnet4j.type.primitive.Real;
import com.serotonin.bacnet4j.type.primitive.SignedInteger;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.zip.Deflater;

import javax.xml.parsers.DocumentBuilderFactory;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** One ring's CPU. Usage: java -jar ring-cpu.jar PROJECT_DIR */
public class RingCpu {

    static final int BACNET_PORT = 47808;
    static final int SSH_PORT = 22;
    static final String VERSION = "4.1.0";

    /** An element of this ring and its current state. */
    private static class Item {
        int id;
        int unit;
        String type;
        List<String> zones;
        String state;
    }

    private final int id;
    private final String name;
    private final String host;
    private final int units;
    private final List<Item> elements = new ArrayList<>();
    private final File log;
    private LocalDevice device;
    private MultistateValueObject ringMode;

    RingCpu(int id, Element ring, File dir) {
        this.id = id;
        this.name = ring.getAttribute("name");
        this.host = ring.getAttribute("host");
        this.units = Integer.parseInt(ring.getAttribute("units"));
        this.log = new File(dir, "event.log");
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "warn");
        // target/ring-cpu.jar: the stand-in's folder is two levels up, its state goes to target/cpu
        File home = new File(RingCpu.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile().getParentFile();
        File project = new File(args[0]);
        File work = new File(project, "work");
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(new File(project, "project.properties"))) {
            properties.load(in);
        }
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(work, "configuration.xml")).getDocumentElement();
        String net = root.getAttribute("bacnetNet");
        List<Element> rings = children(root, "ring");
        for (int i = 0; i < rings.size(); i++) {
            File dir = new File(home, "target/cpu/" + rings.get(i).getAttribute("host"));
            dir.mkdirs();
            RingCpu cpu = new RingCpu(i + 1, rings.get(i), dir);
            cpu.startBACnet(root, net.isEmpty() ? 1 : Integer.parseInt(net), properties.getProperty("key", ""));
            zipProject(work, new File(dir, "project.zip"));
            startSftp(cpu.host, dir, new File(home, "service_key.pub"), new File(home, "target/cpu/host.key"));
            System.out.println("ring " + cpu.name + ": BACnet " + cpu.host + ":" + BACNET_PORT + ", SFTP " + cpu.host + ":" + SSH_PORT + ", log " + cpu.log);
        }
        Thread.currentThread().join();
    }

    private void startBACnet(Element root, int net, String key) throws Exception {
        for (Element e : children(root, "element")) {
            if (Integer.parseInt(e.getAttribute("ring")) == id) {
                Item item = new Item();
                item.id = Integer.parseInt(e.getAttribute("id"));
                item.unit = Integer.parseInt(e.getAttribute("unit"));
                item.type = e.getAttribute("type");
                item.zones = Arrays.asList(e.getAttribute("zones").trim().split("\\s+"));
                item.state = item.type.endsWith("DAMPER") ? "OPEN" : "OFF";
                elements.add(item);
            }
        }
        log.createNewFile();

        device = new LocalDevice(id, new DefaultTransport(new IpNetworkBuilder().withLocalBindAddress(host)
                .withSubnet(host, 32).withPort(BACNET_PORT).withLocalNetworkNumber(net).build()));
        // ReinitializeDevice is accepted with the project key as password, when the project has one
        device.withPassword(key.isEmpty() ? null : key);
        device.getDeviceObject().writePropertyInternal(PropertyIdentifier.serialNumber, new CharacterString("CPU-" + name));
        device.getDeviceObject().writePropertyInternal(PropertyIdentifier.applicationSoftwareVersion, new CharacterString(VERSION));
        device.setReinitializeDeviceHandler((localDevice, from, state) -> reset());
        device.initialize();

        new FileObject(device, 1, log.getName(), new StreamAccess(log));
        ringMode = new MultistateValueObject(device, 1, "RING-MODE", 3, null, 1, false);
        commandObject(100, 10);
        for (int zone = 1; zone <= children(root, "zone").size(); zone++) {
            commandObject(1000 + zone, 6);
        }
        for (Item item : elements) {
            commandObject(2000 + item.id, 6);
        }
        for (Element e : children(root, "bacnetElement")) {
            bacnetObject(e, Integer.parseInt(e.getAttribute("objectType")));
        }
        for (Element e : children(root, "bacnetBinary")) {
            bacnetObject(e, ObjectType.binaryInput.intValue());
        }
        for (Element e : children(root, "bacnetMultistate")) {
            bacnetObject(e, ObjectType.multiStateInput.intValue());
        }
    }

    /** A multi-state value whose every write from the network is carried out as a command. */
    private void commandObject(int instance, int states) throws BACnetServiceException {
        new MultistateValueObject(device, instance, "COMMAND-" + instance, states, null, 1, false) {
            @Override
            protected boolean validateProperty(ValueSource source, PropertyValue value) throws BACnetServiceException {
                boolean handled = super.validateProperty(source, value);
                if (PropertyIdentifier.presentValue.equals(value.getPropertyIdentifier())) {
                    command(instance, ((UnsignedInteger) value.getValue()).intValue());
                }
                return handled;
            }
        }.supportWritable();
    }

    private void bacnetObject(Element e, int type) throws BACnetServiceException {
        if (Integer.parseInt(e.getAttribute("ring")) != id) {
            return;
        }
        // writable over BACnet, so that a value can change as the object's sensor would change it
        BACnetObject object = new BACnetObject(device, ObjectType.forId(type), Integer.parseInt(e.getAttribute("instance")), e.getAttribute("name")) {
            {
                _supportWritable();
            }
        };
        Encodable value;
        switch (type) {
            case 3, 4, 5 -> value = BinaryPV.inactive;
            case 13, 14, 19 -> value = new UnsignedInteger(1);
            case 45 -> value = new SignedInteger(0);
            default -> value = new Real(0);
        }
        object.writePropertyInternal(PropertyIdentifier.presentValue, value);
        device.addObject(object);
    }

    /** Ring command (instance 100), zone command (1000 + zone id) or element command (2000 + element id). */
    synchronized void command(int instance, int value) {
        if (instance == 100 && (value == 7 || value == 8)) {
            for (int unit = 1; unit <= units; unit++) {
                append("A", "FREEZE", value == 7, unit, 0);
            }
        } else if (instance == 100 && (value == 9 || value == 10)) {
            ringMode.writePropertyInternal(PropertyIdentifier.presentValue, new UnsignedInteger(value == 9 ? 3 : 1));
        } else {
            for (Item item : elements) {
                if (instance == 100 || instance == 2000 + item.id || item.zones.contains(String.valueOf(instance - 1000))) {
                    apply(item, value);
                }
            }
        }
    }

    private void apply(Item item, int value) {
        boolean damper = item.type.endsWith("DAMPER");
        boolean output = item.type.equals("DOUT");
        if (damper && value == 1) {
            set(item, "OPEN");
        } else if (damper && value == 2) {
            set(item, "CLOSED");
        } else if (damper && value == 3) {
            // a function test closes the damper and opens it again
            set(item, "CLOSED");
            set(item, "OPEN");
            append("T", "FTEST_PASSED", true, item.unit, item.id);
        } else if (value == 4 && (damper || output)) {
            set(item, damper ? "OPEN" : "OFF");
        } else if (output && (value == 5 || value == 6)) {
            set(item, value == 5 ? "ON" : "OFF");
        }
    }

    private void set(Item item, String state) {
        if (!state.equals(item.state)) {
            item.state = state;
            append("S", state, true, item.unit, item.id);
        }
    }

    /** A warm start: the elements back to normal and the ring mode to normal. */
    private synchronized void reset() {
        command(100, 4);
        ringMode.writePropertyInternal(PropertyIdentifier.presentValue, new UnsignedInteger(1));
    }

    /** Appends one event line: time;kind;name;active;unit;element id;zone;value */
    private void append(String kind, String name, boolean active, int unit, int element) {
        String line = System.currentTimeMillis() + ";" + kind + ";" + name + ";" + (active ? 1 : 0) + ";" + unit + ";" + element + ";0;\n";
        try {
            Files.write(log.toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /** project.zip as the tool zips the working folder for its configuration check. */
    static void zipProject(File work, File zip) throws Exception {
        File config = new File(work, "configuration.xml");
        File fb = new File(work, "fb");
        File maps = new File(work, "maps");
        File svg = new File(work, "svg");
        List<File> files = new ArrayList<>(List.of(config));
        if (maps.isDirectory() && svg.isDirectory()) {
            if (fb.isDirectory()) {
                files.add(fb);
            }
            files.add(maps);
            files.add(svg);
        } else if (!maps.isDirectory() && !svg.isDirectory() && fb.isDirectory()) {
            files.add(fb);
        }
        zip.delete();
        ZipFile zipFile = new ZipFile(zip);
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Deflater.BEST_COMPRESSION);
        for (File file : files) {
            if (file.isFile()) {
                zipFile.addFile(file, parameters);
            } else {
                zipFile.addFolder(file, parameters);
            }
        }
    }

    static void startSftp(String host, File home, File publicKey, File hostKey) throws IOException {
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost(host);
        sshd.setPort(SSH_PORT);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(hostKey.toPath()));
        AuthorizedKeysAuthenticator keys = new AuthorizedKeysAuthenticator(publicKey.toPath());
        sshd.setPublickeyAuthenticator((user, key, session) -> "service".equals(user) && keys.authenticate(user, key, session));
        sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(home.toPath()));
        sshd.start();
    }

    static List<Element> children(Element root, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = root.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }
}
