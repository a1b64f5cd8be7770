/*
 * Reads the bundled asset fuyu.json when the activity is created, turns it into a list of XaBean
 * with Gson, counts how many names start with each first character, and logs those counts as one
 * JSON object under the tag "gg". The static asset reader is reused by the counting method. The
 * file also declares an inner SQLiteOpenHelper whose creation hook builds the xinan_people table
 * and shows a toast.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.bean.XaBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends AppCompatActivity {
    /**
     * Field initializers run on the new instance, so this holds the activity itself and is ready
     * for use in onCreate.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_test1);
        loadAndCountInitials();

    }

    // 静态方法：读取assets下的文件
    public static String readAssetText(String confinename, Context activity) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = null;
        BufferedReader br = null;
        String line;
        try {
            am = activity.getAssets();
            br = new BufferedReader(new InputStreamReader(
                    am.open(confinename)));
            while (null != (line = br.readLine())) {
                {
                    sb.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader in finally also releases the asset stream when reading fails
            // partway.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * 读取文本 并 统计名字首字母的数量
     */
    public void loadAndCountInitials() {

        String result;
        result = readAssetText("fuyu.json", context);

        // The anonymous TypeToken subclass keeps the generic ArrayList<XaBean> type, so Gson
        // builds XaBean objects rather than plain maps.
        Type type = new TypeToken<ArrayList<XaBean>>() {}.getType();
        ArrayList<XaBean> beanList = SJExApi.getGson().fromJson(result, type);
        HashMap<String, Integer> map = new HashMap<>();  //字典 -- 统计首字母
        JSONObject resultJO= new JSONObject();

        for (XaBean bean : beanList) {
            String name = bean.getName();
            // The key is the first UTF-16 char of the name. For example, the names "Zhang", "Zhao"
            // and "Li" give counts Z=2 and L=1.
            String s = name.substring(0, 1);

            if (map.containsKey(s)) {
                map.put(s, map.get(s) + 1);
            } else {
                map.put(s, 1);
            }
        }



        // HashMap iteration order is unspecified, so the key order in the logged JSON can vary.
        for (String key : map.keySet()) {
            try {
                resultJO.put(key, map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.i("gg", resultJO.toString());
    }


    /**
     * A non-static inner class, so it needs an enclosing TestActivity instance to be built.
     */
    public class Mydbh extends SQLiteOpenHelper {
        String createTableSql = "create table xinan_people\n" +
                "(\n" +
                "  id                   int         not null\n" +
                "    primary key,\n" +
                "  identity_card_number varchar(20) null,\n" +
                "  name                 varchar(10) null,\n" +
                "  gender               int         null,\n" +
                "  create_time          int         null,\n" +
                "  status               int         null\n" +
                ");";
        private Context context;

        public Mydbh(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper calls this only when the database file is first created, on the
            // first getReadableDatabase or getWritableDatabase call.
            db.execSQL(createTableSql);
            SJExApi.showShortToast(context, "创建数据库成功");
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

        }
    }
}
