package kd.ai.cvp.mservice;

import java.util.List;

/**
 * 比对服务方案管理接口
 */
public interface TdaPlanService {

    /**
     * 创建比对方案
     * @param planInfo 方案信息
     * @return String
     */
    public String createTdaPlan(String planInfo);

    /**
     * 修改比对方案
     * @param planInfo 方案信息
     * @return String
     */
    public String updateTdaPlan(String planInfo);

    /**
     * 删除比对方案
     * @param planIds 方案id
     * @return String
     */
    public String deleteTdaPlan(List<Long> planIds);

    /**
     * 查询比对方案接口
     * @param planId 方案id
     * @param planName 方案名称
     * @param status 方案状态
     * @param creator 创建人id
     * @param pageNumber 页码数
     * @param pageSize 每页个数
     * @param orderBy 排序方式
     * @return String
     */
    public String queryTdaPlan(String planId, String planName, String status, String creator, int pageNumber, int pageSize, String orderBy);

    /**
     * 查询比对任务接口
     * @param customId 方案id
     * @param filenameA 比对文件a
     * @param filenameB 比对文件b
     * @param sdkGuid 关联凭证号
     * @param status 比对结果
     * @param orderBy 排序方式
     * @param pageIndex 分页页码
     * @param pageSize 分页个数
     * @param projectNo 项目编号
     * @return String
     */
    public String queryTdaCompareTask(String appId, String customId, String filenameA, String filenameB, String sdkGuid, String status, String orderBy, int pageIndex, int pageSize, String projectNo);

}
