/*
 * Wraps one Apache Commons Net FTPClient for a fixed host and login. Every public method is
 * synchronized on the helper, so callers sharing it take turns on the single control connection.
 * connectFTPServer must run before getFileList; it keeps a connection that still answers and
 * otherwise reconnects.
 */
package com.zw.protocol.util;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * FTP 客户端: 连接(断开则重连)、列目录、关闭
 */
public class FtpHelper {

    private final String host;

    private final int port;

    private final String user;

    private final String pwd;

    private final FTPClient ftpClient = new FTPClient();

    public FtpHelper(String host, int port, String user, String pwd) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.pwd = pwd;
    }

    public synchronized void connectFTPServer() throws IOException {
        try {
            // A NOOP probe confirms the session still answers. A false reply or an IOException
            // falls through to a reconnect.
            if (ftpClient.isConnected() && ftpClient.sendNoOp()) {
                return;
            }
        } catch (IOException e) {
            // 连接已断, 重连
        }
        // A half-open socket is closed before connecting again.
        if (ftpClient.isConnected()) {
            ftpClient.disconnect();
        }
        ftpClient.setConnectTimeout(5000);
        ftpClient.connect(host, port);
        // If the login is rejected, the socket is closed and the server's reply text goes into the
        // thrown exception.
        if (!ftpClient.login(user, pwd)) {
            ftpClient.disconnect();
            throw new IOException("ftp login failed: " + ftpClient.getReplyString());
        }
        // Passive mode is set after every new login, so data transfers such as listFiles open
        // their connection from this side.
        ftpClient.enterLocalPassiveMode();
    }

    /** 目录下的文件; FTPFile.getRawListing 为 LIST 原始行(第 5 列为大小) */
    public synchronized List<FTPFile> getFileList(String path) throws IOException {
        return Arrays.asList(ftpClient.listFiles(path));
    }

    public synchronized void closeFTPClient() throws IOException {
        if (ftpClient.isConnected()) {
            // The finally block still disconnects when logout throws.
            try {
                ftpClient.logout();
            } finally {
                ftpClient.disconnect();
            }
        }
    }
}
