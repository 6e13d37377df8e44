package kd.ai.cvp.mservice;

import java.util.List;
import java.util.Map;

/**
 *  图像分类器相关接口
 */
public interface OcrClassifierService {

    /**
     * 查询图片的分类结果
     * @param fileName 待识别图片名称
     * @param fileUrl 待识别图片地址
     * @param fileSize :待识别图片大小,单位为KB
     * @param fileType : 待识别图片的格式，0-PNG；1-JPG.
     * @param classifyType  云厂商类型
     * @param userInfo  用户信息
     */
    String singleClassify(String classifierId,long fileSize, String fileName, String fileUrl, long classifyType,String fileType,String userInfo);

    /**
     * 全部或指定文件的类型分类接口，默认整个文档进行松散类别分类，下载文件，分类统计结果范围[1,200]
     */
    String createClassifyFilesTask(String appId,String fileType,String customInfo,List<String> filePathList);

    String updateClassifierInfos(String classifierInfo);

    /**
     * Same signature as updateClassifierInfos; the two are told apart only by method name.
     */
    String updateClassifierInfoLlms(String classifierInfo);

    String deleteClassifierInfos(String classifierInfo);

    /**
     * Unlike the other methods here, the result comes back as a map, so callers read fields
     * directly instead of parsing a string.
     */
    Map<String, Object> queryClassifyResult(String taskId);

    /**
     * 多线程分批处理llm异步请求图片分类
     * @param finishRes
     */
    public void llmResponseHandlerForCls(List<Map<String, String>> finishRes);

    /**
     * 落位回调处理
     * @param guid 落位凭证
     */
    void complexTieCallBack(String guid);
}
