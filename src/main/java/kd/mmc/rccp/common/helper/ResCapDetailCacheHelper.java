/*
 * Holds, per calculation number, the batches of resource capacities that the allocation met, until
 * the store stage has written the capacity detail and cleans them.
 */
package kd.mmc.rccp.common.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.mmc.rccp.common.entity.ResCapDetailData;

/**
 * 资源产能明细缓存
 */
public class ResCapDetailCacheHelper {
    private static final Map<String, List<List<ResCapDetailData>>> CACHE = new ConcurrentHashMap<>();

    private ResCapDetailCacheHelper() {
    }

    public static void addBatch(String calculateNumber, List<ResCapDetailData> batch) {
        CACHE.computeIfAbsent(calculateNumber, key -> new CopyOnWriteArrayList<>()).add(batch);
    }

    /**
     * 该计算编号下所有批次的明细，按批次先后；没有时返回空列表
     */
    public static List<ResCapDetailData> getAllBatches(String calculateNumber) {
        List<ResCapDetailData> all = new ArrayList<>();
        for (List<ResCapDetailData> batch : CACHE.getOrDefault(calculateNumber, new ArrayList<>())) {
            all.addAll(batch);
        }
        return all;
    }

    public static void cleanCache(String calculateNumber) {
        CACHE.remove(calculateNumber);
    }
}
