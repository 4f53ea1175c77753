/*
 * Collects team read receipts and hands them to a batching cache. In deduplicate, that cache keeps
 * one receipt per team name, saves the result through TeamMemberManager and pushes it out through
 * NetworkHub. A shared instance is reached through getInstance, but the public constructor also
 * allows separate instances.
 */
package app.team;

import batch.AbstractCache;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import model.session.GroupInfo2;
import hub.NetworkHub;

/**
 * 群消息阅读回执管理器
 */
public final
class TeamReceiptManager {

    private ReceiptCache receiptCache = new ReceiptCache();

    public TeamReceiptManager() {

    }

    public static TeamReceiptManager getInstance() {

        return SingletonHolder.INSTANCE;
    }

    public final void clear() {

        receiptCache.clear();
    }

    /**
     * 提交群消息阅读回执
     */
    public final void submit(List<GroupInfo2> records) {

        receiptCache.submit(records);
    }

    private static final
    class SingletonHolder {

        static final TeamReceiptManager INSTANCE = new TeamReceiptManager();
    }

    /**
     * 群消息阅读回执缓存
     */
    private final
    class ReceiptCache extends AbstractCache<GroupInfo2> {

        private ReceiptCache() {
            super(300, "NIM_TEAM_MSG_RECEIPT_NOTIFIER", Integer.MAX_VALUE);
        }

        @Override
        public final void deduplicate(List<GroupInfo2> records) {

            final int size = records.size();

            // 处理回执 | 过滤重复
            final Map<String, GroupInfo2> distinct = new HashMap<>(size);

            // For each name, the receipt with the larger member count wins, and on a tie the
            // earlier one stays; for example, counts 3, 7 and 5 for one name keep the 7.
            for (GroupInfo2 receipt : records) {

                // 取同一群已记录的回执
                final GroupInfo2 cache = distinct.get(receipt.getName());

                // 保留数值较大的回执
                if (cache == null) {

                    distinct.put(receipt.getName(), receipt);
                }
                else if (receipt.getMemberCount() > cache.getMemberCount()) {

                    distinct.put(receipt.getName(), receipt);
                }
            }

            // The input list is replaced in place, so later steps see the merged receipts in
            // HashMap order rather than arrival order.
            records.clear();
            records.addAll(distinct.values());

            // 保存回执
            TeamMemberManager.getInstance().updateMembers(records);

            // 通知回执
            NetworkHub.pushGroupInfos(records);
        }
    }
}
