package kd.ai.cvp.mservice;

import java.util.List;
import java.util.Map;

import kd.ai.cvp.common.Enum.DistingushFileTypeEnum;

/**
 * OCR识别相关接口
 */
public interface OcrService {

    /**
     * 识别图片中类型为普通文本的内容
     *
     * @param fileName 待识别图片名称
     * @param fileUrl  待识别图片地址
     */
    String distinguishOcrImage(String fileName, String fileUrl, String customInfo);

    /**
     * Same inputs as the three-argument distinguishOcrImage plus a params map. Its keys and values
     * are strings only, so numeric or boolean options must be passed as text.
     */
    String distinguishOcrImageWithParam(String fileName, String fileUrl, String customInfo, Map<String, String> params);

    /**
     * 识别图片中类型为普通文本的内容
     *
     * @param fileName 待识别图片名称
     * @param fileUrl  待识别图片地址
     */
    String distinguishOcrImage(String fileName, String fileUrl, String customInfo, DistingushFileTypeEnum fileTypeEnum);

    /**
     * 识别资源图片中文字内容，类型为普通文本文件
     *
     * @param fileName 待识别图片名称
     * @param fileUrl  待识别图片地址
     * @return String
     */
    String distinguishOcrByUrl(String fileName, String fileUrl, String customInfo);

    /**
     * Deprecated, so callers get a compiler warning. checkCVPLicense8 is the variant that takes
     * cloud and message arrays.
     */
    @Deprecated
    boolean checkCVPLicense();

    /**
     * Only a boolean comes back, and nothing in the signature ties the length of clouds to that of
     * messages.
     */
    boolean checkCVPLicense8(String[] clouds, String[] messages);

    /**
     * 是否调用云服务商提供的AI能力
     */
    boolean useCloudServiceProvider();

    /**
     * 获取所有模板标签
     *
     * @return String
     */
    String getAllTieFields(String templateId);

    /**
     * 变量抽取站点
     * @param param 参数
     * @return String
     */
    String extractVariablesSite(String param);

    /**
     * 获取修改后内容
     * @param param 参数
     * @return String
     */
    String getContractRedClauseAlter(String appId, String param);

    /**
     * 携带模板信息的落位接口
     *
     * @param customId 定制化id
     * @param customInfo 定制化信息
     * @param version 协议版本
     * @param filePathName 文件路径
     * @param templateParam 模板参数信息
     * @return string
     */
    String createTieTask(String filePathName, String customId, String customInfo, String version, String templateParam);

    /**
     * Argument order differs from createTieTask: customId comes first and filePathName third, and
     * the template goes in as a map rather than a string. Swapping the String arguments still
     * compiles, so check the order when moving calls to this version.
     */
    String createTieTaskV2(String customId, String customInfo, String filePathName, Map<String, Object> templateParam, Map<String, String> userExInfo);

    /**
     * 根据taskId查询落位结果
     *
     * @param guid taskId 落位请求ID
     * @return String
     */
    String queryTieTaskResult(String guid);

    /**
     * 创建比对比对任务
     * @param fileType 配置文件类型
     * @param customId 定制化id
     * @param customInfo 定制化信息(筛选文件信息)
     * @param filePathName 文件路径
     * @return String
     */
    String createTdaTask(String filePathName, String fileType, String customInfo, String customId);

    /**
     * 根据taskId查询表格比对结果
     *
     * @param taskId taskId 比对请求ID
     * @return String
     */
    String queryTdaTaskResult(String taskId);


    /**
     * PDF转WORD
     */
    @Deprecated
    String complexDocExtract(String filePathName, String targetType, boolean needOcr, boolean returnImg, Map<String, String> tags);

    /**
     * PDF转WORD
     */
    @Deprecated
    String complexDocExtract(String filePathName, String targetType, boolean needOcr, boolean returnImg, String filterKeyStr, Map<String, String> tags);

    /**
     * PDF转WORD
     */
    String complexDocExtract(Map<String, Object> params, Map<String, String> tags);

    /**
     * 文件分类任务创建
     *
     * @param fileUrls 待分类文件路径
     * @return String
     */
    String createSimpleComplexDocExtract(List<String> fileUrls);

    /**
     * 批量查询文件分类状态和分类结果
     *
     * @param taskIds taskId集合
     * @return String
     */
    String querySimpleComplexDocExtractBatch(List<Long> taskIds);

    /**
     * 查询文件分类状态和分类结果
     * @param guid taskId
     * @return String
     */
    String queryComplexDocExtractInfo(String guid);

    /**
     * Returns nothing, so the caller cannot see the outcome of handling finishRes through this
     * call.
     */
    void llmStreamResponseHandler(List<Map<String, String>> finishRes);

    /**
     * 创建自选智能实体提取模型
     * @param planInfo 自选智能实体提取模型相关参数
     * @return String
     */
    String createIeMouldPlan(Map<String, Object> planInfo);

    /**
     * 删除自选智能实体提取模型
     * @param iememid 自选智能实体提取模型id
     * @return String
     */
    String deleteIeMouldPlan(String iememid);

    /**
     * 查询自选智能实体提取方案列表
     * @return String
     */
    String queryIePlanExtractWay();

    /**
     * 查询自选智能实体提取模型列表
     * @param param -1
     * @return String
     */
    String queryIePlanModelList(String param);

    /**
     * 创建篡改检测任务
     * @param filePathName 文件路径
     * @return String
     */
    String createTamperDetectTask(String filePathName, String userInfo);

    /**
     * 根据taskId查询篡改检测结果
     *
     * @param taskId taskId
     * @return String
     */
    String queryTamperDetectResult(String taskId);

}
