/*
 * Times every queued address in parallel on the given executor and ranks the results. Each worker
 * pings one address, adds the model's extra delay and records a copy: successes go into both the
 * full and the valid-only list, which is re-sorted and reported to onItemDone, while failures go
 * only into the full list. When the count of recorded results equals the count queued, the full
 * list is sorted and passed to onFinished. Both record methods are synchronized on the task, so
 * listener calls run one at a time on worker threads while holding its monitor.
 */
package ixsaza;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import latency.TcpProbe;
import logging.DnsLogger;
import common.Logs;

/**
 * 单域名探测任务
 */
public final class SerialRttTask {
    /** 待探测结果 */
    private List<IxsaZaModel> pending = new ArrayList<>();

    /** items 评分结果 */
    private List<IxsaZaModel> results = new ArrayList<>();

    /** 有效 item 评分，对应 HostObject 中的 ips, ips6 维护过程 */
    private List<IxsaZaModel> validResults = new ArrayList<>();

    private final ExecutorService executor;// 线程池
    private final TcpProbe measurer;// 执行器

    private final ProbeListener listener;

    /**
     * Copies the caller's entries into its own list, so later changes to the caller's list do not
     * alter the completion count.
     */
    public SerialRttTask(List<IxsaZaModel> pending, ExecutorService executor,
        ProbeListener listener) {
        //检索列表
        this.pending.addAll(pending);
        this.listener = listener;
        this.measurer = new TcpProbe();
        this.executor = executor;
    }

    /**
     * 为一组 Item 进行评分排序
     */
    private void sortByScore(List<IxsaZaModel> toBeSorted) {
        // Orders nulls last, then failed entries (time -1) last, otherwise ascending by time;
        // times 40, -1, 25 sort to 25, 40, -1.
        Collections.sort(toBeSorted, new Comparator() {
            @Override
            public final int compare(Object _score1, Object _score2) {
                IxsaZaModel score1 = (IxsaZaModel) _score1;
                IxsaZaModel score2 = (IxsaZaModel) _score2;

                if (score1 == null) {
                    return 1;
                }
                if (score2 == null) {
                    return -1;
                }

                int time1 = score1.getTime();
                int time2 = score2.getTime();

                if (time1 == -1) {
                    return 1;
                }
                if (time2 == -1) {
                    return -1;
                }
                return time1 - time2;
            }
        });
    }

    /**
     * 整理结果，将有效的评测结果按时间排序后通过 onItemDone 返回
     */
    private synchronized void recordResult(IxsaZaModel result) {
        // The live sorted list is passed to the listener, which must copy what it keeps.
        results.add(result);
        //可用结果保存起来
        validResults.add(result);
        sortByScore(validResults);
        if (listener != null) {
            //将最新有效的探测结果及截至到现在为止的按测速结果返回
            listener.onItemDone(result, validResults);
        }
        // Checked after onItemDone so the last success's ranking is stored before onFinished runs.
        checkComplete();
    }

    /**
     * 所有的探测任务已完成
     * 按耗时升序排序，无效的结果排在最后
     */
    private void dispatchResults() {
        sortByScore(results);
        if (listener != null) {
            listener.onFinished(results);
        }
    }

    private synchronized void recordFailure(IxsaZaModel result) {
        results.add(result);
        checkComplete();
    }

    private boolean checkComplete() {
        // Each queued model records at most one result, so the counts meet once, when the last
        // recorded result arrives.
        if (results.size() != pending.size()) {
            return false;
        }

        dispatchResults();
        return true;
    }

    /**
     * 开始执行列表中的IP检测
     */
    public final void startProbing() {

        for (final IxsaZaModel model : pending) {
            executor.submit(new Runnable() {
                @Override
                public final void run() {
                    try {
                        String ip = model.getIp();
                        // 对该 ip 进行测速
                        int delay = measurer.ping(ip);
                        // A ping result of -1 is recorded as a failure; otherwise the delay from
                        // the model is added to the ping result.
                        int rtt = delay + model.getDelay();
                        // Results are copies of the queued models, so pending keeps its original
                        // values.
                        IxsaZaModel copy = new IxsaZaModel(model);
                        // A failed ping records -1 without adding the extra delay, so failures
                        // always rank after successes.
                        if (delay == -1) {
                            copy.setTime(-1);
                            recordFailure(copy);
                            return;
                        }
                        // Example: ping 30 and delay 50 give a recorded time of 80.
                        copy.setTime(rtt);
                        recordResult(copy);
                    } catch (Throwable e) {
                        final DnsLogger logger = Logs.logger;
                        if (logger.isEnabled()) {
                            logger.error(
                                "[SerialRttScoreTask]run error : " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * 整个域名检索过程的回调
     */
    public interface ProbeListener {

        // 所有请求都结束时的回调
        void onFinished(List<IxsaZaModel> results);

        // 每个请求成功时的回调，返回截至目前按耗时排序的有效 ip 信息
        void onItemDone(IxsaZaModel order, List<IxsaZaModel> sortedIps);
    }

}
