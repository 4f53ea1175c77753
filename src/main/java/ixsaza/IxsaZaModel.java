/*
 * Holds one address to be timed for a domain, together with its measured time and the extra delay
 * added to that time when it is ranked.
 */
package ixsaza;

/**
 * 代表一次 ip 请求的数据结构
 */
public final class IxsaZaModel {

    private String domain;

    private String ip;

    /**
     * Starts at 0 and is set from the ping result plus delay; -1 marks a failed timing and sorts
     * last.
     */
    private int time;

    /** 双栈情况下附加在 ip 测速结果上的额外延迟 */
    private int delay;

    /**
     * Each timing writes onto a copy made here, so the queued model is never changed by workers.
     */
    public IxsaZaModel(IxsaZaModel data) {
        this.domain = data.domain;
        this.ip = data.ip;
        this.time = data.time;
        this.delay = data.delay;
    }

    public final String getIp() {
        return ip;
    }

    public final void setTime(int time) {
        this.time = time;
    }

    public final int getTime() {
        return time;
    }

    public final int getDelay() {
        return delay;
    }

    public final String getDomain() {
        return domain;
    }

    @Override
    public final String toString() {
        return "IxsaZaModel{" +
                "domain='" + domain + '\'' +
                ", ip='" + ip + '\'' +
                ", time=" + time +
                ", delay=" + delay +
                '}';
    }

    public IxsaZaModel() {
    }

    public IxsaZaModel(String domain, String ip, int delay) {
        this.domain = domain;
        this.ip = ip;
        this.delay = delay;
    }
}
