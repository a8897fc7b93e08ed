package f3.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.servlet.http.HttpServletResponse;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stands in for the JT/T 809 transmit service f3eureka809transmit: records Feign posts and Kafka f3_t809
 * messages, lists them; /receivef3/down?on=true makes it answer 503 (as if down) until on=false.
 */
@RestController
public class Transmit809 {

    static final ObjectMapper JSON = new ObjectMapper();

    private final List<ObjectNode> records = new CopyOnWriteArrayList<>();

    private volatile boolean down;

    @PostMapping("/receivef3/message")
    public String receive(@RequestParam("msg") String msg, HttpServletResponse response) {
        if (down) {
            response.setStatus(503);
            return "down";
        }
        record("feign", msg, System.currentTimeMillis());
        return "success";
    }

    @GetMapping("/receivef3/messages")
    public List<ObjectNode> messages() {
        return records;
    }

    @PostMapping("/receivef3/down")
    public String down(@RequestParam("on") boolean on) {
        down = on;
        return "down=" + on;
    }

    void record(String from, String msg, long time) {
        ObjectNode r = JSON.createObjectNode();
        r.put("from", from);
        r.put("time", time);
        try {
            r.set("msg", JSON.readTree(msg));
        } catch (Exception e) {
            r.put("msg", msg);
        }
        records.add(r);
    }
}
