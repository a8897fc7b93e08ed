package f3.standin;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.server.EnableEurekaServer;

/**
 * Stands in for the Eureka server of the platform (a real one, port 8761); the app registers itself in it
 * as f3eureka809transmit, so the gateway's pro profile finds the 809 transmit stand-in through it.
 */
@SpringBootApplication
@EnableEurekaServer
public class StandinApp {

    public static void main(String[] args) {
        SpringApplication.run(StandinApp.class, args);
    }
}
