package f3.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stands in for the instruct service (system.instructUrl): keeps the DeviceInstruct records of Kafka f3_instruct
 * (+ receiveTime ms) and answers the report query (QueryInstructDTO) with {total, records}, newest first.
 */
@RestController
public class InstructService {

    private final List<ObjectNode> records = new CopyOnWriteArrayList<>();

    void add(String json, long time) {
        try {
            ObjectNode r = (ObjectNode) Transmit809.JSON.readTree(json);
            r.put("receiveTime", time);
            records.add(r);
        } catch (Exception e) {
            // 不是 JSON 对象: 跳过
        }
    }

    @PostMapping("/sources/instruct/report")
    public ObjectNode report(@RequestBody JsonNode q) {
        List<ObjectNode> hits = new ArrayList<>(records).stream()
            .filter(r -> match(q, "monitorId", r, true) && match(q, "monitorName", r, false)
                && match(q, "onlineNum", r, false)
                && r.path("receiveTime").asLong() >= num(q, "startTime", 0)
                && r.path("receiveTime").asLong() <= num(q, "endTime", Long.MAX_VALUE))
            .sorted(Comparator.comparingLong((ObjectNode r) -> r.path("receiveTime").asLong()).reversed())
            .collect(Collectors.toList());
        int size = (int) Math.max(1, num(q, "pageSize", 20));
        int from = (int) Math.max(0, num(q, "pageNumber", 1) - 1) * size;
        ObjectNode page = Transmit809.JSON.createObjectNode();
        page.put("total", hits.size());
        page.putArray("records").addAll(hits.subList(Math.min(from, hits.size()), Math.min(from + size, hits.size())));
        return page;
    }

    private static long num(JsonNode q, String key, long def) {
        return q.path(key).canConvertToLong() ? q.path(key).asLong() : def;
    }

    /** 空条件不过滤; monitorId 相等, 其余包含 */
    private static boolean match(JsonNode q, String key, JsonNode r, boolean equal) {
        String want = q.path(key).isNull() ? "" : q.path(key).asText("");
        String have = r.path(key).asText("");
        return want.isEmpty() || (equal ? have.equals(want) : have.contains(want));
    }
}
