package f3.standin;

import java.io.File;
import java.util.Collections;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Stands in for the platform's FTP server (terminal uploads, read by ProgressInformWorker):
 * Apache FtpServer on 127.0.0.1:2121, user f3/f3, home ${ftp.home}, passive ports 30000-30009.
 */
@Component
public class FtpStandin {

    public FtpStandin(@Value("${ftp.home}") String home) throws Exception {
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassivePorts("30000-30009");
        data.setPassiveAddress("127.0.0.1");
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(2121);
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        BaseUser user = new BaseUser();
        user.setName("f3");
        user.setPassword("f3");
        user.setHomeDirectory(home);
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        new File(home).mkdirs();
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        users.save(user);
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(users);
        factory.createServer().start();
    }
}
