/*
 * Saves server-held message records locally and acknowledges them. A JSON array of ids kept in
 * AppState prevents the same record from being saved twice. A single pushed record is saved, its
 * id is added to that array, and a delete request for it is sent back. In a record list, records
 * are saved unless their id is already in the array. The highest id becomes the last sync time,
 * the array is pruned to ids above it, and the newly saved ids are acknowledged with a
 * RoamRequest.
 */
package message.handler;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

import app.protocol.message.SingleMessageAck;
import app.response.ItemListResponse;
import command.DeleteMsgRequest;
import command.RoamRequest;
import core.AppState;
import core.ProviderRegistry;
import event.Event;
import handler.EventHandler;
import hub.NetworkHub;
import model.session.MessageRecord;
import data.DataRow;
import transport.RequestPriority;
import util.JsonUtils;

public final class LocalMessageSyncHandler extends EventHandler {

    /**
     * Reads the stored id array into a set; a missing or unparsable string gives an empty set.
     */
    private static HashSet<Long> loadIdSet() {
        HashSet<Long> result = new HashSet<Long>();
        String ids = AppState.getSyncIdsJson();
        if (!TextUtils.isEmpty(ids)) {
            JSONArray array = JsonUtils.parseArray(ids);
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    long id = JsonUtils.getLong(array, i);
                    result.add(id);
                }
            }
        }
        return result;
    }

    /**
     * Builds a record from columns 1, 2, 4 and 5. Id and timestamp must parse as longs, and a null
     * row gives null.
     */
    private static MessageRecord toRecord(DataRow data) {
        MessageRecord record = null;
        if (data != null) {
            record = new MessageRecord();
            record.setId(Long.parseLong(data.getString(1)));
            record.setTitle(data.getString(2));
            record.setTimestamp(Long.parseLong(data.getString(4)));
            record.setContent(data.getString(5));
        }
        return record;
    }

    /**
     * Rewrites the stored array with only the ids greater than id; for ids 3, 8 and 12 with id 8,
     * only 12 remains.
     */
    private static void saveIdsAbove(HashSet<Long> idset, long id) {
        if (idset != null) {
            JSONArray array = new JSONArray();
            for (long one : idset) {
                if (one > id) {
                    array.put(one);
                }
            }
            AppState.setSyncIdsJson(array.toString());
        }
    }

    @Override
    public final void handleResponse(Event evt) {
        if (evt instanceof SingleMessageAck) {
            DataRow data = ((SingleMessageAck) evt).getMessage();
            MessageRecord roam = toRecord(data);

            if (roam != null) {
                long id = roam.getId();
                NetworkHub.saveRecord(roam);

                // 记录消息id
                String ids = AppState.getSyncIdsJson();
                JSONArray array = null;
                // The id is appended only if it is absent, so repeated pushes of one record keep a
                // single entry.
                if (!TextUtils.isEmpty(ids)) {
                    array = JsonUtils.parseArray(ids);
                    if (array != null) {
                        boolean found = false;
                        for (int i = 0; i < array.length(); ++i) {
                            long one = JsonUtils.getLong(array, i);
                            if (id == one) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            array.put(id);
                        }
                    }
                }

                // A missing or unparsable stored string is replaced by a fresh array holding just
                // this id.
                if (array == null) {
                    array = new JSONArray();
                    array.put(id);
                }
                AppState.setSyncIdsJson(array.toString());

                // 发送消息删除请求
                DeleteMsgRequest drr = new DeleteMsgRequest();
                // The delete request reuses the incoming event's header.
                drr.setHeader(evt.getHeader());
                drr.setMsgId(roam.getId());
                ProviderRegistry.getInstance().send(drr, RequestPriority.DEFAULT);
            }
        } else if (evt instanceof ItemListResponse) {
            List<DataRow> items = ((ItemListResponse) evt).getItems();
            // The window starts from the stored last sync time and only rises, reaching the
            // highest record id seen, so it never moves backwards.
            long window = AppState.getLastSyncTime();
            if (items != null && !items.isEmpty()) {
                HashSet<Long> idset = loadIdSet();
                List<Long> toack = new ArrayList<Long>();
                for (DataRow data : items) {
                    MessageRecord roam = toRecord(data);
                    if (roam != null) {
                        if (roam.getId() > window) {
                            window = roam.getId();
                        }

                        // 本地已记录的id不再保存，只从集合中移除
                        if (!idset.contains(roam.getId())) {
                            // 保存到消息库
                            NetworkHub.saveRecord(roam);
                            // 记录自动确认id
                            toack.add(roam.getId());
                        } else {
                            // An id already recorded is neither saved nor acknowledged, and
                            // removing it here drops it from the array written back below.
                            idset.remove(roam.getId());
                        }
                    }
                }
                AppState.setLastSyncTime(window);
                // Ids at or below the new window are dropped from storage, while ids above it
                // survive for later lists.
                saveIdsAbove(idset, window);

                // 向服务端发送同步确认请求
                RoamRequest request = new RoamRequest();
                request.setServiceId((byte) 7);
                request.setCommandId((byte) 17);
                // The acknowledgement lists only the ids saved in this pass and is sent even when
                // that list is empty.
                request.setIds(toack);
                ProviderRegistry.getInstance().send(request, RequestPriority.DEFAULT);
            }
        }
    }
}
