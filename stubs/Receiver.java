// Stand-in for the receiver app on the TV box, which can't be had here: not the real receiver.
// Run: java stubs/Receiver.java [port]   (default 2516, loopback only)
// It prints each line the phone sends; each line typed on its standard input (the package name of
// the app now in front on the TV) goes to the connected phone; "close" ends the phone's connection;
// the end of the input stops it.

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class Receiver {
    private static volatile Socket phone;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2516;
        ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        System.out.println("listening on " + server.getInetAddress().getHostAddress() + ":" + port);

        Thread tv = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    Socket socket = phone;
                    if (socket == null) {
                        System.out.println("no phone connected");
                    } else if (line.equals("close")) {
                        socket.close();
                    } else {
                        socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
                        socket.getOutputStream().flush();
                    }
                }
            } catch (IOException e) {
                System.out.println(e);
            }
            System.exit(0);
        });
        tv.setDaemon(true);
        tv.start();

        while (true) {
            try (Socket socket = server.accept()) {
                phone = socket;
                System.out.println("phone connected from " + socket.getInetAddress().getHostAddress());
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) System.out.println(line);
            } catch (IOException e) {
                // the connection was closed from this side
            }
            phone = null;
            System.out.println("phone disconnected");
        }
    }
}
