/*
 * Reports a version and license identifier, along with the Java version and operating system, to a
 * remote tracking service once per installation. A static initializer resolves the app's private
 * storage through the platform storage service. logLicense then checks for a marker file there,
 * starts a background thread that sends the report as an HTTP GET query, and writes the marker on
 * the calling thread.
 */
package com.gluonhq.impl.charm.tracking;

import com.gluonhq.charm.down.Services;
import com.gluonhq.charm.down.plugins.StorageService;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LicenseLogger {

    private static final Logger logger = Logger.getLogger(LicenseLogger.class.getName());
    /**
     * Stays null when private storage cannot be obtained, in which case logLicense sends nothing.
     */
    private static File storageDir = null;
    
    static {
        try {
            storageDir = Services.get(StorageService.class)
                    .flatMap(s -> s.getPrivateStorage()).orElseThrow(LicenseLogger::storageUnavailable);
        } catch (IOException e) {
            // The failure is only logged, so the class still loads and later calls become no-ops.
            logger.log(Level.SEVERE, null, e);
        }        
    }

    static IOException storageUnavailable() {
        return new IOException("Private storage file not available");
    }
    
    // Reports once per installation; the marker file records that the report was sent.
    public static boolean logLicense(String version, String license) {
        // A placeholder is used so the id parameter always has a value to encode.
        if (license == null) {
            license = "NOLICENSE";
        }
        try {
            File logFile;
            // Proceeds only when storage exists and the marker file is absent; the assignment
            // inside the condition also keeps the file for writing below.
            if(storageDir != null && !(logFile = new File(storageDir, "gluonmobile.log")).exists()) {
                final String id = license;
                final String ver = version;
                // The request runs off the calling thread, and every throwable inside it is
                // swallowed, so network failures never reach the caller.
                new Thread() {
                    @Override
                    public final void run() {
                        try {
                            String javaProperty = System.getProperty("java.version");
                            String os = System.getProperty("os.arch") + " " + System.getProperty("os.name") + " " + System.getProperty("os.version");
                            // The OS, Java version and id are URL-encoded as UTF-8; the version is
                            // appended as given.
                            final String content = new StringBuilder()
                                .append("os=").append(URLEncoder.encode(os, "UTF-8"))
                                .append("&java=").append(URLEncoder.encode(javaProperty, "UTF-8"))
                                .append("&type=mobile&id=").append(URLEncoder.encode(id, "UTF-8"))
                                .append("&version=").append(ver).toString();
                            final String endPoint = "https://cloud.vendor.example/3/tracking/ul/log";
                            URL url = new URL(new StringBuilder().append(endPoint).append("?")
                                .append(content).toString());
                            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                            // Ten-second connect and read timeouts bound how long the background
                            // thread can block.
                            conn.setConnectTimeout(10000);
                            conn.setReadTimeout(10000);
                            conn.setRequestMethod("GET");
                            conn.setUseCaches(false);
                            conn.connect();
                            InputStream is = conn.getInputStream();
                            DataInputStream dis = new DataInputStream(is);
                            Throwable throwable = null;
                            try {
                                int ch;
                                // The response body is read to the end and discarded; only
                                // completing the request matters.
                                do
                                    ch = dis.read();
                                while(ch >= 0);
                            }
                            catch(Throwable throwable1) {
                                throwable = throwable1;
                                throw throwable1;
                            }
                            finally {
                                if(throwable != null)
                                    try {
                                        dis.close();
                                    }
                                    catch(Throwable throwable2) {}
                                else
                                    dis.close();
                            }
                        }
                        catch(Throwable throwable3) { }
                    }

                }
                .start();
                // The marker is written right after the thread starts, without waiting for the
                // request, so a failed report is not attempted again on a later call.
                FileWriter fw = new FileWriter(logFile);
                Throwable throwable = null;
                BufferedWriter bw = new BufferedWriter(fw);
                try {
                    bw.write("OK");
                }
                catch(Throwable throwable1) {
                    throwable = throwable1;
                    throw throwable1;
                } finally {
                    if(throwable != null) {
                        try {
                            bw.close();
                        }
                        catch(Throwable throwable2) { }
                    } else {
                        bw.close();
                    }
                }
            }
        } catch (Throwable throwable3) { }
        // Returns true in every case, including when nothing was sent or an error was swallowed.
        return true;
    }

}
