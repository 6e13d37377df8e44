/*
 * Runs the service interfaces against AiPlatformStub over real HTTP, checking the round trip from
 * proxy call to stored record and back. The platform starts once on a free port before any call,
 * and its address goes into cvp.server.url. Most tests create a record, read its id from the
 * returned JSON text, and then use that id in later calls and queries. AiPlatformStub keeps one
 * record map for the whole run, so ids keep growing from test to test.
 */
package kd.ai.cvp.mservice;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.alibaba.fastjson.JSONPath;

import aiplatform.AiPlatformStub;
import kd.ai.cvp.common.Enum.DistingushFileTypeEnum;

public class CvpServiceFactoryTest {

    private final OcrService ocr = CvpServiceFactory.getService(OcrService.class);
    private final OcrClassifierService classifier = CvpServiceFactory.getService(OcrClassifierService.class);
    private final TdaPlanService plans = CvpServiceFactory.getService(TdaPlanService.class);

    @BeforeClass
    public static void startPlatform() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back from the server
        // address.
        System.setProperty("cvp.server.url", "http://localhost:" + AiPlatformStub.start(0).getAddress().getPort());
    }

    /**
     * A path such as $['a','b'] gives a list of the values in that order, which the tests compare
     * with List.of.
     */
    private static Object read(String json, String path) {
        return JSONPath.read(json, path);
    }

    /**
     * AiPlatformStub answers each create call with the stored record, whose id is the string of a
     * running counter, such as "1".
     */
    private static String id(String record) {
        return (String) read(record, "$.id");
    }

    @Test
    public void ocrReadsTheWordsOfImages() {
        String url = getClass().getResource("/words.png").toString();
        // Needs the tesseract command, because AiPlatformStub downloads the image URL and runs
        // tesseract on it.
        assertTrue(ocr.distinguishOcrImage("w", url, "").contains("HELLO WORLD"));
        assertTrue(ocr.distinguishOcrImage("w", url, "", DistingushFileTypeEnum.PNG).contains("HELLO WORLD"));
        // The missing file makes the platform answer 400, which the proxy turns into
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> ocr.distinguishOcrImage("w", url + ".none", ""));
    }

    @Test
    public void licenceIsRefusedAndCloudIsOff() {
        // AiPlatformStub answers false to every check call, and useCloudServiceProvider follows
        // the cvp.cloud system property, so this holds only while that property is not true.
        assertFalse(ocr.checkCVPLicense());
        assertFalse(ocr.checkCVPLicense8(new String[]{"cloud"}, new String[]{""}));
        assertFalse(ocr.useCloudServiceProvider());
    }

    @Test
    public void tieTasksRunUntilTheirCallBack() {
        // A string argument holding a JSON object is merged into the top level of the request
        // body, so templateId becomes a record field; Map arguments are merged the same way.
        String first = id(ocr.createTieTask("a.pdf", "c1", "", "1", "{\"templateId\":\"t1\"}"));
        String second = id(ocr.createTieTaskV2("c2", "", "b.pdf", Map.of("templateId", "t2"), Map.of()));
        // Only the first task gets its callback, which merges the call's fields and sets the
        // status to finished; the second task stays running.
        classifier.complexTieCallBack(first);
        assertEquals(List.of("t1", "finished"), read(ocr.queryTieTaskResult(first), "$['templateId','status']"));
        assertEquals(List.of("b.pdf", "running"), read(ocr.queryTieTaskResult(second), "$['filePathName','status']"));
    }

    @Test
    public void comparisonTasksAreListedByPlan() {
        String task = id(ocr.createTdaTask("a.pdf", "pdf", "", "p1"));
        ocr.createTdaTask("b.pdf", "pdf", "", "p2");
        assertEquals("a.pdf", read(ocr.queryTdaTaskResult(task), "$.filePathName"));
        // The list query drops blank and non-string arguments, here the page numbers 1 and 10, and
        // keeps createTdaTask records that match every remaining value, so only the p1 task
        // appears.
        assertEquals(List.of(task), read(plans.queryTdaCompareTask("", "p1", "", "", "", "", "", 1, 10, ""), "$[*].id"));
    }

    @Test
    public void comparisonPlansAreManaged() {
        String first = id(plans.createTdaPlan("{\"planName\":\"contracts\"}"));
        String second = id(plans.createTdaPlan("{\"planName\":\"invoices\"}"));
        // The update merges the new fields into the record named by planId, so the query for
        // orders finds only the second plan.
        plans.updateTdaPlan("{\"planId\":\"" + second + "\",\"planName\":\"orders\"}");
        assertEquals(List.of(second), read(plans.queryTdaPlan("", "orders", "", "", 1, 10, ""), "$[*].id"));
        // Ids are compared by their string form, so the Long 1 removes record "1".
        plans.deleteTdaPlan(List.of(Long.valueOf(first)));
        // A non-blank id turns the list query into a lookup, and looking up a deleted id fails
        // with 400.
        assertThrows(IllegalStateException.class, () -> plans.queryTdaPlan(first, "", "", "", 1, 10, ""));
    }

    @Test
    public void documentsAreExtracted() {
        String old = id(ocr.complexDocExtract("a.pdf", "docx", true, false, Map.of("lang", "zh")));
        String task = id(ocr.complexDocExtract(Map.of("filePathName", "b.pdf"), Map.of()));
        // The map arguments were merged into each record, so lang and filePathName can be read
        // back directly.
        assertEquals("zh", read(ocr.queryComplexDocExtractInfo(old), "$.lang"));
        assertEquals("b.pdf", read(ocr.queryComplexDocExtractInfo(task), "$.filePathName"));
        String first = id(ocr.createSimpleComplexDocExtract(List.of("c.pdf")));
        String second = id(ocr.createSimpleComplexDocExtract(List.of("d.pdf")));
        // A batch query answers a list in the order of the ids given, not a single record.
        assertEquals(List.of(first, second), read(ocr.querySimpleComplexDocExtractBatch(List.of(Long.valueOf(first), Long.valueOf(second))), "$[*].id"));
    }

    @Test
    public void llmResultsFinishTheirTasks() {
        String task = id(classifier.createClassifyFilesTask("app", "pdf", "", List.of("a.pdf", "b.pdf")));
        // Each map names its task by taskId and adds its fields to that task, which is then marked
        // finished.
        classifier.llmResponseHandlerForCls(List.of(Map.of("taskId", task, "a.pdf", "bill"), Map.of("taskId", task, "b.pdf", "deed")));
        Map<String, Object> result = classifier.queryClassifyResult(task);
        assertEquals(List.of("bill", "deed", "finished"), List.of(result.get("a.pdf"), result.get("b.pdf"), result.get("status")));
        String tie = id(ocr.createTieTask("c.pdf", "c3", "", "1", ""));
        // The stream handler finds the tie task by guid instead of taskId.
        ocr.llmStreamResponseHandler(List.of(Map.of("guid", tie, "answer", "done")));
        assertEquals(List.of("done", "finished"), read(ocr.queryTieTaskResult(tie), "$['answer','status']"));
    }

    @Test
    public void classifierSettingsAreMergedAndDeleted() {
        // The first update creates record c9 because none exists; the second merges llm into it
        // and returns the whole record, so name is kept.
        classifier.updateClassifierInfos("{\"classifierId\":\"c9\",\"name\":\"bills\"}");
        String merged = classifier.updateClassifierInfoLlms("{\"classifierId\":\"c9\",\"llm\":\"qwen\"}");
        assertEquals(List.of("bills", "qwen"), read(merged, "$['name','llm']"));
        // Deletion answers, under deleted, the ids it actually removed.
        assertEquals(List.of("c9"), read(classifier.deleteClassifierInfos("{\"classifierId\":\"c9\"}"), "$.deleted"));
    }

    @Test
    public void extractionPlansAreListedAndDeleted() {
        String first = id(ocr.createIeMouldPlan(Map.of("planName", "a")));
        String second = id(ocr.createIeMouldPlan(Map.of("planName", "b")));
        // A record without the field named by the argument counts as a match, so -1 filters
        // nothing here and both plans come back in creation order.
        assertEquals(List.of(first, second), read(ocr.queryIePlanModelList("-1"), "$[*].id"));
        ocr.deleteIeMouldPlan(first);
        // With no arguments the list query returns every remaining plan record.
        assertEquals(List.of(second), read(ocr.queryIePlanExtractWay(), "$[*].id"));
    }

    @Test
    public void tamperDetectionTaskIsQueried() {
        String task = id(ocr.createTamperDetectTask("a.jpg", "u1"));
        // The query answers the stored record, so the path given at creation comes back under
        // filePathName.
        assertEquals("a.jpg", read(ocr.queryTamperDetectResult(task), "$.filePathName"));
    }

    @Test
    public void plainCallsComeBackWithTheirArguments() {
        // Calls whose names start with none of the prefixes the platform handles come back as
        // their own body plus an api field, so arguments keep their JSON types, as fileSize 12
        // shows.
        String classified = classifier.singleClassify("c1", 12, "a.png", "file:a.png", 1, "0", "u1");
        assertEquals(List.of("singleClassify", 12), read(classified, "$['api','fileSize']"));
        assertEquals("t1", read(ocr.getAllTieFields("t1"), "$.templateId"));
        assertEquals("x", read(ocr.extractVariablesSite("x"), "$.param"));
        assertEquals("y", read(ocr.getContractRedClauseAlter("app", "y"), "$.param"));
    }
}
