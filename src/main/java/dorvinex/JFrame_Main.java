/*
 * Keeps memos in a Swing tree, with each node below a hidden root holding a Memo, shows the
 * selected memo's text in a text area, and saves or loads the whole tree to a file encrypted with
 * a key the user types in. The first accepted key has its SHA-512 block hashes stored in KeyHash,
 * and every later prompt must match them. A successful prompt also sets timeLimit, which a
 * background thread running run() counts down once per second; until it expires, showing, adding,
 * overwriting and deleting memos skip the prompt, while save and open always ask for the key
 * itself. Prompts, timeLimit changes and the countdown all run under the LockObject monitor. Mouse
 * and key events feed timing and position values to TrueRandom, and the memo font is read from and
 * written to setting.ini.
 */
package dorvinex;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Runnable is implemented so the frame itself is keyThread's body; run() only touches timeLimit
 * and terminated, which the event thread also changes.
 */
public class JFrame_Main extends javax.swing.JFrame implements Runnable {

	//コンポーネントのプロパティ関連定数
	private final static Color FOCUS_GAINED_COLOR = new Color(0x00FFFFDF);
	/**
	 * Background for the tree and text area while they lack focus; the constructor and
	 * initComponents both apply it, and the focus listeners swap it with FOCUS_GAINED_COLOR.
	 */
	private final static Color FOCUS_LOST_COLOR = new Color(0x00FAFAFa);
	//ツリーアイテム変更イベントが有効か否かフラグ
	private boolean selectionEventEnabled = true;
	//キー有効残り時間
	private long timeLimit = 0L;
	//登録されているキーのハッシュ値を保持
	private byte[] KeyHash;
	//キー有効チェック用スレッド
	private Thread keyThread = new Thread(this);
	//設定ファイル
	private IniFile ini = new IniFile();
	//プログラム強制終了フラグ
	private boolean terminated = false;
	//キーを押下したときの時刻(ms)
	private long beforeKeyPressTime = 0L;
	//マウスをクリックしたときの時刻(ms)
	private long beforeMouseClickTime = 0L;
/**
 * コンストラクタ
 */
	public JFrame_Main() {
		// initComponents must run first, because every line below uses jTree_Category,
		// jTextArea_Memo or other fields it creates.
		initComponents();
		//画面を中央に配置
		this.setLocationRelativeTo(null);
		((DefaultMutableTreeNode)this.jTree_Category.getModel().getRoot()).setAllowsChildren(true);
		//ini設定読み込み
		ini.FileName = PathUtil.CURRENT_PATH + "setting.ini";
		// Settings are read only when the file exists; with no file the 16-point font set by
		// initComponents stays. The keys read are the same UI section keys the font menu handler
		// writes, with defaults of an empty family name, style 0 and size 16.
		if (new File(ini.FileName).exists()) {
					if (ini.LoadFile()) {
			String section = "UI";
			jTextArea_Memo.setFont(new Font(ini.ReadData(section, "FontName", "",false), ini.ReadData(section, "FontStyle", 0, false),
					ini.ReadData(section, "FontSize", 16, false)));
		}
		else {
			// A failed load only reports the path; the window still opens with the default font.
			JOptionPane.showMessageDialog(null, ini.FileName + " の読み込みに失敗しました。");
		}
		}
		jTree_Category.setBackground(FOCUS_LOST_COLOR);
		jTextArea_Memo.setBackground(FOCUS_LOST_COLOR);
	}
	//コンポーネント変数
    private JDialog_KeyInput jDialog_KeyInput;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem_Edit_AddMemo_Child;
    private JMenuItem jMenuItem_Edit_AddMemo_Sibling;
    private JMenuItem jMenuItem_Edit_DeleteMemo;
    private JMenuItem jMenuItem_Edit_Font;
    private JMenuItem jMenuItem_Edit_KeyDisable;
    private JMenuItem jMenuItem_Edit_Rename;
    private JMenuItem jMenuItem_Edit_UpdateMemo;
    private JMenuItem jMenuItem_File_Exit;
    private JMenuItem jMenuItem_File_Open;
    private JMenuItem jMenuItem_File_Save;
    private JMenu jMenu_Edit;
    private JMenu jMenu_Edit_AddMemo;
    private JMenu jMenu_File;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JPopupMenu.Separator jSeparator1;
    private JPopupMenu.Separator jSeparator2;
    private JSplitPane jSplitPane1;
    private JTextArea jTextArea_Memo;
    private JTree jTree_Category;
//プライベートメソッド

/**
 * キーハッシュを取得
 * @param data ハッシュを取得するキー
 * @return キーのハッシュ
 * @throws NoSuchAlgorithmException
 * @throws DigestException
 */

	private byte[] createHash(byte[] data) throws NoSuchAlgorithmException, DigestException {
		//ハッシュアルゴリズムにはSHA-512を使用
		MessageDigest md = MessageDigest.getInstance("SHA-512");
		//256バイト毎にハッシュ化
		int blockSize = 256;
		//ハッシュサイズ格納
		int digestSize = md.getDigestLength();
		//調査済のデータ位置
		int pos = 0;
		//ハッシュの個数を計算
		int n = Math.max((data.length + blockSize - 1) / blockSize, 1);
		//結果格納領域を確保
		byte[] result = new byte[Math.max(n,1) * digestSize];
		//結果格納の現在位置
		int resultIndex = 0;
		//ハッシュの数だけ繰り返し
		for (int i = 0; i < n; i++) {
			//ハッシュ計算
			if (i < n-1) {
				// Every block but the last is a full 256 bytes, and digest() resets the
				// MessageDigest, so each block's hash is independent of the ones before it.
				// Example: 600 bytes gives n = (600 + 255) / 256 = 3, hashed as 256, 256 and 88
				// bytes into 3 * 64 = 192 result bytes.
				md.update(data, pos, blockSize);
			}
			else {
				// The last block takes whatever remains, from 1 to 256 bytes; for empty data n is
				// forced to 1 and this hashes zero bytes, so the result is never shorter than one
				// 64-byte digest.
				md.update(data, pos, data.length - pos);
			}
			//結果格納
			for (byte b:md.digest()) {
				// Digests are laid end to end, so two keys compare equal only if every block hash
				// matches in order, which is what Arrays.equals in showKeyInputDialog checks.
				result[resultIndex] = b;
				resultIndex++;
			}
			//次の位置に
			pos += blockSize;
		}
		//結果返却
		return result;
	}
    /**
     * キーを入力するダイアログを表示する（処理結果を利用せず、キーを確認するのみ）
     * @return キーの入力に成功 : true　/　キーの入力に失敗 : false
     */
    private boolean showKeyInputDialog_ConfirmOnly(){
        //キーが既に有効
        if(timeLimit > 0L){
            // An unexpired key skips the prompt entirely; timeLimit only drops through run(), the
            // disable menu item or a failed first open.
            return true;
        }else{
            //キーを入力
            byte[] key = showKeyInputDialog();
            //入力されたらtrue
            if(key == null)
                return false;
            else{
                //キーを消去
                Arrays.fill(key,(byte)0);
                // The key bytes are zeroed because callers of this method only need a yes or no;
                // save and open call showKeyInputDialog directly to keep the key.
                return true;
            }
        }
    }
    /**
     * キーを入力するダイアログを表示する
     * @return 入力されたキー
     */
    private byte[] showKeyInputDialog(){
        //他処理との干渉回避（同期処理）
        synchronized(LockObject.getInstance()){
            // Java monitors are reentrant, so callers already holding LockObject, such as addNode
            // and the tree selection handler, enter here without blocking. While the prompt
            // blocks, the lock stays held, so run() waits at its own synchronized block and the
            // countdown pauses during input.
            byte[] tempKey = null;
            byte[] tempkeyHash = null;
            try{
                //有効なキー入力まで繰り返し
                while(true){
                    //キー入力ダイアログを表示、入力結果取得
                    tempKey = jDialog_KeyInput.showKeyInputDialog(this);
                    //キャンセルされたらnull返却
                    if(tempKey == null)
                        return null;
                    //入力したキーのハッシュ取得
                    tempkeyHash = createHash(tempKey);
                    //既に登録されたキーがない場合
                    if(KeyHash == null){
                        // With no key registered yet, whatever is entered becomes the registered
                        // key; later prompts must match it until a failed first open clears
                        // KeyHash.
                        KeyHash = tempkeyHash;
                        break;
                    }else{
                        //キーのハッシュが一致する場合、有効なキーなのでループ終了
                        if(Arrays.equals(tempkeyHash,KeyHash))
                            break;
                        else{
                            //ハッシュが一致しない場合、キー消去＋エラーメッセージ表示し、再度入力画面
                            Arrays.fill(tempKey,(byte)0);
                            // The wrong key was already zeroed; the loop shows the dialog again
                            // and leaves only on a match or a cancel.
                            JOptionPane.showMessageDialog(this,"鍵が違います。\n再度正しく入力して下さい。");
                            continue;
                        }
                    }
                }
                //入力されたキーを有効とする
                timeLimit = jDialog_KeyInput.getTimeLimit();
                //有効チェックスレッドが未開始なら、開始
                if(keyThread.getState() == Thread.State.NEW){
                    // A Thread can be started only once, so the NEW check keeps later successful
                    // prompts from calling start() again; after the first start the same thread
                    // keeps counting down timeLimit.
                    keyThread.start();
                }
            // The key is returned still filled in; the caller owns it and decides whether to zero
            // it.
            return tempKey;
            }catch(Exception ex){
                // Any failure, such as no SHA-512 provider, is logged and shown, and the method
                // returns null just as for a cancel.
                Logger.getLogger(JFrame_Main.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this,ex);
            }
            return null;
        }
    }
    /**
     * 名前が同じノードが存在するか確認する
     * @param node - チェック対象のノード
     * @param name - 確認する名前(String)
     * @return true - 存在しない / false - 存在する
     */
    private boolean checkName(DefaultMutableTreeNode node, String name){
        // Returns true when no direct child of node has a Memo whose name equals this one,
        // compared case-sensitively; grandchildren are not checked, so the same name may appear
        // under different parents. Every child's user object must be a Memo or the cast fails.
        if(node.getChildCount() > 0){
            int n = node.getChildCount();
            for(int i = 0; i < n; i++){
                //同じ名前のノードが存在する場合、 false
                if(((Memo)((DefaultMutableTreeNode)node.getChildAt(i)).getUserObject()).getName().equals(name)){
                    return false;
                }
            }
        }
        //true
        return true;
    }
    /**
     * Writes one node depth-first: the Memo's own bytes, then a 4-byte child count passed through
     * cipher.crypt, then each child in order. Example: a node with two leaf children writes its
     * memo, count 2, first child's memo, count 0, second child's memo, count 0. loadNode reads in
     * this exact order, so both must change together.
     */
    private void saveNode(DefaultMutableTreeNode node,OutputStream stream,Cipher cipher) throws IOException{
        Memo memo = (Memo)node.getUserObject();
        memo.saveToStream(stream, cipher);
        byte[] data = new byte[4];
        // A leaf stores a count of 0, which loadNode takes as the end of that branch.
        if(node.isLeaf()){
            Cipher.convertToByteArray(0, data);
        }else{
            Cipher.convertToByteArray(node.getChildCount(), data);
        }
        cipher.crypt(data);
        stream.write(data);
        if(!node.isLeaf()){
            int n = node.getChildCount();
            for(int i = 0; i < n; i++){
                saveNode((DefaultMutableTreeNode)(node.getChildAt(i)), stream,cipher);
            }
        }
    }
    /**
     * Rebuilds the subtree saveNode wrote: a Memo read from the stream, then a decrypted 4-byte
     * child count, then that many children, each added to node before being filled in recursively.
     */
    private void loadNode(DefaultMutableTreeNode node, InputStream stream, Cipher cipher)throws IOException{
        byte[] len = new byte[4];
        node.setUserObject(new Memo(stream,cipher));
        // The count is read only after the Memo constructor has consumed its own bytes, mirroring
        // the write order.
        stream.read(len);
        cipher.crypt(len);
        int tempLength = Cipher.convertToInt(len);
        //要素数が0の場合、末端ノード
        if(tempLength == 0)
            return;
        //要素数とファイル容量の関係がおかしい場合、エラー
        if((tempLength < 0)||(tempLength > stream.available())){
            // A wrong key decrypts the count to an arbitrary int; since each saved node takes at
            // least its own 4-byte count, a count below zero or above what stream.available()
            // reports cannot be real, and this stops loading before a huge loop starts.
            throw new IOException("パスワードが違う可能性があります。");
        }
        //子ノードのロード
        for(int i = 0; i < tempLength; i++){
            DefaultMutableTreeNode child = new DefaultMutableTreeNode();
            node.add(child);
            loadNode(child, stream, cipher);
        }
    }
    private void expandAll(){
        int n = jTree_Category.getRowCount();
        for(int i = 0; i < n ; i++){
            jTree_Category.expandRow(i);
        }
    }
    /**
     * Depth-first: each non-leaf node is expanded by its path from the root, then its children are
     * visited; leaves return at once. Delete and open use it so the whole tree is shown opened.
     */
    private void expandNode(DefaultMutableTreeNode node){
        if(node.isLeaf())
            return;
        DefaultTreeModel model = (DefaultTreeModel)jTree_Category.getModel();
        TreePath path = new TreePath(model.getPathToRoot(node));
        jTree_Category.expandPath(path);
        int n = node.getChildCount();
        for(int i = 0; i < n; i++){
            expandNode((DefaultMutableTreeNode) node.getChildAt(i));
        }
    }
    /**
     * Adds a new Memo under parent after asking for a name not used by any of parent's children; a
     * cancel or an empty name leaves the tree unchanged.
     */
    private void addNode(DefaultMutableTreeNode parent){
        //ツリーモデル取得
        DefaultTreeModel model = (DefaultTreeModel) jTree_Category.getModel();
        String name = "";
        while(true){
            //名前を入力
            name = JOptionPane.showInputDialog(this, "このメモの名前を入力して下さい。");
            //"キャンセル" or "OK"でが空
            if((name == null)||(name.isEmpty()))
                return;
            //同じ名前のノードが存在しない場合、終了
            if(checkName(parent, name))
                break;
            //同じ名前のノードが存在した場合、エラーメッセージ表示
            JOptionPane.showMessageDialog(this, name + "はすでに存在する名前です。\n違う名前を入力して下さい。");
        }
        //Memo作成
        Memo memo = new Memo();
        memo.setName(name);
        //テキストが空でない場合、そのまま登録
        if((jTextArea_Memo.getText() != null)&&(jTextArea_Memo.getText().length() > 0)){
            // The current text is copied into the new memo only after a key check; a cancelled
            // prompt abandons the whole add, not just the text. With an empty text area no key is
            // needed and the memo is added empty.
            try{
                //別の処理との干渉回避
                synchronized(LockObject.getInstance()){
                    //キーの有効か否かを判定して、有効でない場合は何もしない
                    if(showKeyInputDialog_ConfirmOnly()){
                    //テキストをセット
                        memo.setData(jTextArea_Memo.getText());
                    }else{
                       return;
                    }
                }
            }catch(Exception ex){
                Logger.getLogger(JFrame_Main.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this,ex);
                return;
            }
        }
        //選択イベントを無効
        selectionEventEnabled = false;
        //ノード登録＋リロード
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(memo);
        // Selection events are off here because selecting the new node would otherwise run
        // jTree_CategoryValueChanged, which could replace the text area and prompt for the key
        // again.
        parent.add(node);
        // reload() tells the tree the whole model changed, since the node was added straight to
        // the DefaultMutableTreeNode and not through the model's insert methods.
        model.reload();
        //追加したノードを選択
        jTree_Category.setSelectionPath(new TreePath(model.getPathToRoot(node)));
        //選択イベント有効化
        selectionEventEnabled = true;
        
    }
    //コンポーネントを初期化するメソッド
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // Builds every component and wires each listener to a handler method; the constructor
        // relies on all these fields existing when this returns.
        jSplitPane1 = new JSplitPane();
        jScrollPane1 = new JScrollPane();
        jTree_Category = new JTree();
        jScrollPane2 = new JScrollPane();
        jTextArea_Memo = new JTextArea();
        jMenuBar1 = new JMenuBar();
        jMenu_File = new JMenu();
        jMenuItem_File_Open = new JMenuItem();
        jMenuItem_File_Save = new JMenuItem();
        jSeparator1 = new JPopupMenu.Separator();
        jMenuItem_File_Exit = new JMenuItem();
        jMenu_Edit = new JMenu();
        jMenu_Edit_AddMemo = new JMenu();
        jMenuItem_Edit_AddMemo_Sibling = new JMenuItem();
        jMenuItem_Edit_AddMemo_Child = new JMenuItem();
        jMenuItem_Edit_DeleteMemo = new JMenuItem();
        jMenuItem_Edit_UpdateMemo = new JMenuItem();
        jMenuItem_Edit_Rename = new JMenuItem();
        jSeparator2 = new JPopupMenu.Separator();
        jMenuItem_Edit_KeyDisable = new JMenuItem();
        jMenuItem_Edit_Font = new JMenuItem();
        jDialog_KeyInput = new JDialog_KeyInput();

        // Closing does nothing by itself, so formWindowClosing can ask for confirmation and stop
        // the countdown thread before exiting.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("DorviNex");
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                formMousePressed(evt);
            }
            public void mouseReleased(MouseEvent evt) {
                formMouseReleased(evt);
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent evt) {
                formMouseMoved(evt);
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                formKeyPressed(evt);
            }
        });
        jSplitPane1.setDividerLocation(200);

        jTree_Category.setBackground(FOCUS_LOST_COLOR);
        jTree_Category.setFont(jTree_Category.getFont().deriveFont(16f));
        // The root holds a plain String, not a Memo, and is hidden; only its descendants carry
        // Memo objects, which checkName, saveNode and the open handler expect.
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("root");
        jTree_Category.setModel(new DefaultTreeModel(rootNode));
        jTree_Category.setToolTipText("<html>メモを階層構造で管理する、「ツリー」です。<br>\n<br>\nダブルクリック、または選択状態で「←」「→」キーで開閉できます。");
        jTree_Category.setAutoscrolls(true);
        jTree_Category.setDoubleBuffered(true);
        jTree_Category.setRootVisible(false);
        jTree_Category.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                jTree_CategoryValueChanged(evt);
            }
        });
        jTree_Category.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                jTree_CategoryFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                jTree_CategoryFocusLost(evt);
            }
        });
        jScrollPane1.setViewportView(jTree_Category);

        jSplitPane1.setLeftComponent(jScrollPane1);

        jTextArea_Memo.setBackground(FOCUS_LOST_COLOR);
        jTextArea_Memo.setColumns(20);
        jTextArea_Memo.setFont(jTextArea_Memo.getFont().deriveFont(16f));
        jTextArea_Memo.setRows(5);
        jTextArea_Memo.setToolTipText("<html>メモの内容を編集する「テキストボックス」です。<br>\n<br>\n\"Ctrl + X\" - 切り取り<br>\n\"Ctrl + C\" - コピー<br>\n\"Ctrl + V\" - 貼り付け<br>\n\"Ctrl + A\" - 全て選択");
        jTextArea_Memo.setDoubleBuffered(true);
        jTextArea_Memo.setDragEnabled(true);
        jTextArea_Memo.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                jTextArea_MemoFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                jTextArea_MemoFocusLost(evt);
            }
        });
        jScrollPane2.setViewportView(jTextArea_Memo);

        jSplitPane1.setRightComponent(jScrollPane2);

        jMenuBar1.setFont(jMenuBar1.getFont().deriveFont(19f));
 
        jMenu_File.setText("ファイル");
        jMenu_File.setFont(jMenu_File.getFont().deriveFont(19f));

        // Each menu accelerator is Ctrl+Shift with a letter; formKeyPressed maps the same letters
        // to the same handlers for key events the frame itself receives.
        jMenuItem_File_Open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
        jMenuItem_File_Open.setFont(jMenuItem_File_Open.getFont().deriveFont(19f));
        jMenuItem_File_Open.setText("開く");
        jMenuItem_File_Open.setToolTipText("メモをファイルから読み込みます。");
        jMenuItem_File_Open.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem_File_OpenActionPerformed(evt);
            }
        });
        jMenu_File.add(jMenuItem_File_Open);

        jMenuItem_File_Save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
        jMenuItem_File_Save.setFont(jMenuItem_File_Save.getFont().deriveFont(19f));
        jMenuItem_File_Save.setText("保存");
        jMenuItem_File_Save.setToolTipText("メモをファイルに保存します。");
        jMenuItem_File_Save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem_File_SaveActionPerformed(evt);
            }
        });
        jMenu_File.add(jMenuItem_File_Save);
        jMenu_File.add(jSeparator1);

        jMenuItem_File_Exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
        jMenuItem_File_Exit.setFont(jMenuItem_File_Exit.getFont().deriveFont(19f));
        jMenuItem_File_Exit.setText("終了");
        jMenuItem_File_Exit.setToolTipText("プログラムを終了します。");
        jMenuItem_File_Exit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem_File_ExitActionPerformed(evt);
            }
        });
        jMenu_File.add(jMenuItem_File_Exit);

        jMenuBar1.add(jMenu_File);

        jMenu_Edit.setText("編集");
        jMenu_Edit.setFont(jMenu_Edit.getFont().deriveFont(19f));
 
        jMenu_Edit_AddMemo.setText("メモを追加");
 
        jMenuItem_Edit_AddMemo_Sibling.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
        jMenuItem_Edit_AddMemo_Sibling.setFont(jMenuItem_Edit_AddMemo_Sibling.getFont().deriveFont(19f));
        jMenuItem_Edit_AddMemo_Sibling.setText("同じ階層");
        jMenuItem_Edit_AddMemo_Sibling.setToolTipText("ツリーで選択されたメモと同じ階層に、メモを追加します。");
        jMenuItem_Edit_AddMemo_Sibling.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem_Edit_AddMemo_SiblingActionPerformed(evt);
            }
        });
        jMenu_Edit_AddMemo.add(jMenuItem_Edit_AddMemo_Sibling);

        jMenuItem_Edit_AddMemo_Child.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
        jMenuItem_Edit_AddMemo_Child.setText("1つ下の階層");
        jMenuItem_Edit_AddMemo_Child.setToolTipText("ツリーで選択されたメモの1つ下の階層に、メモを追加します。");
        jMenuItem_Edit_AddMemo_Child.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem_Edit_AddMemo_ChildActionPerformed(evt);
            }
        });
        jMenu_Edit_AddMemo.add(jMenuItem_Edit_AddMemo_Child);

        jMenu_Edit.add(jMenu_Edit_AddMemo);

        jMenuItem_Edit_DeleteMemo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
        jMenuItem_Edit_DeleteMemo.setFont(jMenuItem_Edit_DeleteMemo.getFont().deriveFont(19f));
        jMenuItem_Edit_DeleteMemo.setText("メモを削除");
        jMenuItem_Edit_DeleteMemo.setToolTipText("<html>ツリーで選択されたメモと、その下の階層にあるメモ全てを削除します。");
        jMenuItem_Edit_DeleteMemo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem_Edit_DeleteMemoActionPerformed(evt);
            }
        });
        jMenu_Edit.add(jMenuItem_Edit_DeleteMemo);

        jMenuItem_Edit_UpdateMemo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
        jMenuItem_Edit_UpdateMemo.setFont(jMenuItem_Edit_UpdateMemo.getFont().deriveFont(19f));
        jMenuItem_Edit_UpdateMemo.setText("メモを上書き");
        jMenuItem_Edit_UpdateMemo.setToolTipText("<html>ツリーで選択されたメモの内容を、テキストボックスで編集された内容に更新します。");
        jMenuItem_Edit_UpdateMemo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem_Edit_UpdateMemoActionPerformed(evt);
            }
        });
        jMenu_Edit.add(jMenuItem_Edit_UpdateMemo);

        jMenuItem_Edit_Rename.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
        jMenuItem_Edit_Rename.setFont(jMenuItem_Edit_Rename.getFont().deriveFont(19f));
        jMenuItem_Edit_Rename.setText("メモの名前を変更");
        jMenuItem_Edit_Rename.setToolTipText("ツリーで選択されたメモの名前を変更します。");
        jMenuItem_Edit_Rename.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem_Edit_RenameActionPerformed(evt);
            }
        });
        jMenu_Edit.add(jMenuItem_Edit_Rename);
        jMenu_Edit.add(jSeparator2);

        jMenuItem_Edit_KeyDisable.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
        jMenuItem_Edit_KeyDisable.setFont(jMenuItem_Edit_KeyDisable.getFont().deriveFont(19f));
        jMenuItem_Edit_KeyDisable.setText("鍵を無効にする");
        jMenuItem_Edit_KeyDisable.setToolTipText("<html>設定した有効期間を無視して、今すぐ鍵を無効にします。");
        jMenuItem_Edit_KeyDisable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem_Edit_KeyDisableActionPerformed(evt);
            }
        });
        jMenu_Edit.add(jMenuItem_Edit_KeyDisable);
        
        jMenuItem_Edit_Font.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
        jMenuItem_Edit_Font.setText("フォントの変更");
        jMenuItem_Edit_Font.setToolTipText("<html>メモの内容を表示しているテキストボックスのフォントを変更します。");
        jMenuItem_Edit_Font.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem_Edit_FontActionPerformed(evt);
            }
        });
        jMenu_Edit.add(jMenuItem_Edit_Font);

        jMenuBar1.add(jMenu_Edit);

        setJMenuBar(jMenuBar1);
 
        GroupLayout layout = new GroupLayout(this.getContentPane());
        getContentPane().setLayout(layout);
        // The split pane fills the whole content pane both ways, with 573 by 366 as preferred size
        // and no maximum.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 573, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE));

        pack();
    }
//イベントリスナ
//ファイル → 終了
    private void jMenuItem_File_ExitActionPerformed(ActionEvent evt) {                                                    
        // Passes null as the event, which formWindowClosing never reads.
        this.formWindowClosing(null);
    }
    private void formWindowClosing(WindowEvent evt){
        // showConfirmDialog returns 0 (YES_OPTION) only for Yes; No or closing the dialog keeps
        // the program running.
        if(0 == (JOptionPane.showConfirmDialog(this,"終了してもよろしいですか？","確認",JOptionPane.YES_NO_OPTION))){
            //有効チェックスレッドが動作中ならば、停止する
            if(keyThread.getState() == Thread.State.RUNNABLE){
                // Only when the thread is RUNNABLE at this moment: terminated ends run()'s loop,
                // interrupt() cuts short its sleep, and join waits at most one second before the
                // exit goes ahead anyway.
                terminated = true;
                keyThread.interrupt();
                try {
                    keyThread.join(1000L);
                } catch (InterruptedException ex) {
                    Logger.getLogger(JFrame_Main.class.getName()).log(Level.SEVERE,null,ex);
                }
                keyThread = null;
            }
            //終了
            System.exit(0);
        }
    }
//編集 → メモ名変更
    private void jMenuItem_Edit_RenameActionPerformed(ActionEvent evt) {                                                
        // Renames the first selected node; the new name must differ from every sibling's, checked
        // through its parent.
        if(jTree_Category.isSelectionEmpty()){
            JOptionPane.showMessageDialog(this,"名前を変更するメモを選択して下さい。");
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)jTree_Category.getSelectionPath().getLastPathComponent();
        String name;
        while(true){
            //名前を入力
            name = JOptionPane.showInputDialog(this, "このメモの名前を入力して下さい。");
            //"キャンセル" or "OK"でが空
            if((name == null)||(name.isEmpty()))
                return;
            //同じ名前のノードが存在しない場合、終了
            if(checkName((DefaultMutableTreeNode)node.getParent(), name))
                break;
            //同じ名前のノードが存在した場合、エラーメッセージ表示
            JOptionPane.showMessageDialog(this, name + "はすでに存在する名前です。\n違う名前を入力して下さい。");
        }
        //名前変更・リロード
        ((Memo)node.getUserObject()).setName(name);
        DefaultTreeModel model = (DefaultTreeModel)jTree_Category.getModel();
        // reload(node) refreshes only that subtree so the tree redraws the renamed node.
        model.reload(node);
    }
//編集 → メモを削除
    private void jMenuItem_Edit_DeleteMemoActionPerformed(ActionEvent evt) {
        //ツリーの選択を確認
        if(jTree_Category.isSelectionEmpty()){
            JOptionPane.showMessageDialog(this, "削除するメモを選択して下さい。");
            return;
        }
        // Deletion needs Yes in the confirm dialog and then a valid key, in that order; either
        // refusal returns with the tree untouched.
        int ret = JOptionPane.showConfirmDialog(this,"本当に削除してもよろしいですか？","確認",JOptionPane.YES_NO_OPTION);
        if(0 != ret){
            return;
        }
        if(!showKeyInputDialog_ConfirmOnly())
            return;
        DefaultTreeModel model = (DefaultTreeModel)jTree_Category.getModel();
        // Every selected path is removed, not only the first, and each removed node takes its
        // descendants with it; a failure on one path is ignored so the rest still go.
        for(TreePath path : jTree_Category.getSelectionPaths()){
            try{
                ((DefaultMutableTreeNode)path.getLastPathComponent()).removeFromParent();
            }catch(Exception ex){}
        }
        model.reload();
        // After reload() the remaining branches are expanded again from the root.
        expandNode((DefaultMutableTreeNode)model.getRoot());
    }
//編集 → メモを上書き
    private void jMenuItem_Edit_UpdateMemoActionPerformed(ActionEvent evt) {
        //ツリーの選択を確認
        if(jTree_Category.isSelectionEmpty()){
            JOptionPane.showMessageDialog(this, "メモが選択されていません。");
            return;
        }
        //選択しているノードのMemoを取得
        Memo memo = (Memo)((DefaultMutableTreeNode)jTree_Category.getSelectionPath().getLastPathComponent()).getUserObject();
        //テキストが空でない場合
        if((jTextArea_Memo.getText() != null)&&(jTextArea_Memo.getText().length() > 0)){
            //上書き処理
            try{
                // Non-empty text replaces the memo's data only after a key check; a cancelled
                // prompt leaves the memo as it was.
                synchronized(LockObject.getInstance()){
                    if(showKeyInputDialog_ConfirmOnly()){
                        memo.setData(jTextArea_Memo.getText());
                    }else{
                        return;
                    }
                }
            }catch(Exception ex){
                Logger.getLogger(JFrame_Main.class.getName()).log(Level.SEVERE,null,ex);
                JOptionPane.showMessageDialog(this,ex);
                return;
            }
        }else{
            // Empty text means clearing the memo: nothing happens if it is already empty,
            // otherwise Yes in the confirm dialog calls setEmpty with no key prompt.
            if(memo.isEmpty())
                return;
            //空にするか確認
            int ret = JOptionPane.showConfirmDialog(this,"メモの内容を消去してもよろしいですか？","確認",JOptionPane.YES_NO_OPTION);
            if(ret == 0){
                //空文字列登録
                try{
                    memo.setEmpty();
                }catch(Exception ex){
                    Logger.getLogger(JFrame_Main.class.getName()).log(Level.SEVERE,null,ex);
                    JOptionPane.showMessageDialog(this,ex);
                }
            }
        }
    }
//編集 → 鍵を無効にする
    private void jMenuItem_Edit_KeyDisableActionPerformed(ActionEvent evt) {
        synchronized(LockObject.getInstance()){
            // Zeroing under the lock makes the next protected action prompt again; KeyHash is
            // kept, so the same key must be entered.
            timeLimit = 0L;
        }
    }
//ファイル → 保存
    private void jMenuItem_File_SaveActionPerformed(ActionEvent evt){
        JFileChooser chooser = new JFileChooser();
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setMultiSelectionEnabled(false);
        //保存ダイアログ表示、キャンセルたら何もせずに終了
        if(0 != chooser.showSaveDialog(this)){
            return;
        }
        // The key is needed for the encryption itself, so the full prompt runs even while
        // timeLimit is still counting; its bytes build the Cipher.
        synchronized(LockObject.getInstance()){
            //キー入力
            byte[] key = showKeyInputDialog();
            if(key == null)
                return;
            //暗号クラス作成
            Cipher cipher = new Cipher(key);
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try{
            //ファイル作成
                fos = new FileOutputStream (chooser.getSelectedFile());
                bos = new BufferedOutputStream(fos);
            //全てのノードを保存
                DefaultMutableTreeNode root = (DefaultMutableTreeNode)jTree_Category.getModel().getRoot();
                int len = root.getChildCount();
                byte[] data = new byte[4];
                // File layout: a 4-byte encrypted count of top-level memos, then each top-level
                // subtree as saveNode writes it; the hidden root itself is not stored.
                Cipher.convertToByteArray(len, data);
                cipher.crypt(data);
                bos.write(data);
                for(int i = 0; i < len; i++){
                    saveNode((DefaultMutableTreeNode)root.getChildAt(i), bos, cipher);
                }
                bos.flush();
            }catch(IOException ex){
                Logger.getLogger(JFrame_Main.class.getName()).log(Level.SEVERE,null,ex);
                JOptionPane.showMessageDialog(this,ex);
            }finally{
                try{
                    if(fos != null)
                        fos.close();
                    if(bos != null)
                        bos.close();
                }catch(IOException ex){
                    Logger.getLogger(JFrame_Main.class.getName()).log(Level.SEVERE,null,ex);
                    JOptionPane.showMessageDialog(this,ex);
                }
            }
        }
    }
//ファイル → 開く
    private void jMenuItem_File_OpenActionPerformed(ActionEvent evt){
        JFileChooser chooser = new JFileChooser();
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setMultiSelectionEnabled(false);
        if(0 != chooser.showOpenDialog(this)){
            return;
        }
        // firstKey records whether this prompt will register the key, so a failed open can undo
        // that registration below.
        synchronized(LockObject.getInstance()){
            //キーが未登録か否か
            boolean firstKey = (KeyHash == null);
            //キーを入力
            byte[] key = showKeyInputDialog();
            if(key == null){
                return;
            }
            //暗号クラス作成
            Cipher cipher = new Cipher(key);
            FileInputStream fis = null;
            BufferedInputStream bis = null;
            try{
                //ファイルを開く
                fis = new FileInputStream(chooser.getSelectedFile());
                bis = new BufferedInputStream(fis);
                //パスワードが正しければ、最初に登録されているノード数を取得可能
                byte[] data = new byte[4];
                // A correct key decrypts the first 4 bytes to the top-level count written by save;
                // the same bounds check as in loadNode rejects a wrong key early.
                bis.read(data);
                cipher.crypt(data);
                int len = Cipher.convertToInt(data);
                //ノード数とファイル容量の関係がおかしい場合、エラー
                if((len < 0)||(len > bis.available())){
                    throw new IOException("パスワードが違う可能性があります。");
                }
                // The new tree is built on a separate root and swapped in with setRoot only after
                // every node loads, so a failure partway leaves the current tree and text
                // untouched.
                DefaultTreeModel model = (DefaultTreeModel)jTree_Category.getModel();
                //読み込みに成功するまで、現在のツリーは残す
                DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
                for(int i = 0; i < len; i++){
                    DefaultMutableTreeNode child = new DefaultMutableTreeNode();
                    root.add(child);
                    loadNode(child, bis, cipher);
                }
                // The text area is cleared because the memo it showed belongs to the tree being
                // replaced.
                jTextArea_Memo.setText("");
                //データをあてがう
                model.setRoot(root);
                expandNode(root);
            }catch(Exception ex){
                //最初に入力したキーで開けなかった場合、キーの登録を取り消す
                if(firstKey){
                    // Undoing the registration lets the next open try another key as if none had
                    // been entered; with a key registered earlier, KeyHash and timeLimit stay as
                    // they were.
                    KeyHash = null;
                    timeLimit = 0L;
                }
                Logger.getLogger(JFrame_Main.class.getName()).log(Level.SEVERE,null,ex);
                JOptionPane.showMessageDialog(this,ex);
            }finally{
                try{
                    if(fis != null)
                        fis.close();
                    if(bis != null)
                        bis.close();
                }catch(IOException ex){
                    Logger.getLogger(JFrame_Main.class.getName()).log(Level.SEVERE,null,ex);
                    JOptionPane.showMessageDialog(this,ex);
                }
            }
        }
    }
//ツリー Focus取得
    private void jTree_CategoryFocusGained(FocusEvent evt) {
        this.jTree_Category.setBackground(FOCUS_GAINED_COLOR);
    }
//ツリー Focus失効
    private void jTree_CategoryFocusLost(FocusEvent evt) {
        jTree_Category.setBackground(FOCUS_LOST_COLOR);
    }
//編集エリア Focus取得
    private void jTextArea_MemoFocusGained(FocusEvent evt) {
        jTextArea_Memo.setBackground(this.FOCUS_GAINED_COLOR);
    }
//編集エリア Focus失効
    private void jTextArea_MemoFocusLost(FocusEvent evt) {
        jTextArea_Memo.setBackground(FOCUS_LOST_COLOR);
    }
//フォーム マウス移動
    private void formMouseMoved(MouseEvent evt){
        // Pointer coordinates are fed to TrueRandom as entropy input; nothing here reads it back.
        TrueRandom.addEntropyData(evt.getX());
        TrueRandom.addEntropyData(evt.getY());
    }
//フォーム マウスクリック
    private void formMousePressed(MouseEvent evt){
        long time = System.currentTimeMillis();
        // The gap in milliseconds since the previous press or release is added, then (button + 1)
        // * click count cast to byte; for a double click of button 1 that is (1 + 1) * 2 = 4.
        TrueRandom.addEntropyData(time - beforeMouseClickTime);
        TrueRandom.addEntropyData((byte)((evt.getButton()+1)*evt.getClickCount()));
        beforeMouseClickTime = time;
    }
//フォーム マウスクリック
    private void formMouseReleased(MouseEvent evt){
        // Releases run the same code, so each click contributes twice and the press-to-release
        // interval is measured as well.
        formMousePressed(evt);
    }
//ツリー 選択変更
        private void jTree_CategoryValueChanged(TreeSelectionEvent evt) {
        //イベント無視フラグ確認
        if(!selectionEventEnabled)
            return;
        //選択確認
        if(jTree_Category.isSelectionEmpty())
            return;
        try{
        // Only an event that adds the current selection path loads text; a deselection or a change
        // that leaves this path untouched returns, and any exception from the check is treated the
        // same way.
        if(!evt.isAddedPath(jTree_Category.getSelectionPath())){
            return;
        }
        }catch(Exception ex){
            return;
        }
        //選択メモのMemoオブジェクトを取得
        Memo memo = (Memo)((DefaultMutableTreeNode)jTree_Category.getSelectionPath().getLastPathComponent()).getUserObject();
        //空の場合、テキストを消去
        if(memo.isEmpty()){
            // An empty memo clears the text area with no key prompt.
            jTextArea_Memo.setText("");
            return;
        }else{
            //別の処理との干渉回避
            synchronized(LockObject.getInstance()){
                // Non-empty data is shown only after a key check; a cancelled prompt leaves the
                // previous text in place while the new node stays selected.
                if(showKeyInputDialog_ConfirmOnly()){
                    //メモの内容を取得
                    try{
                        jTextArea_Memo.setText(memo.getPlainData());
                    }catch(Exception ex){
                        Logger.getLogger(JFrame_Main.class.getName()).log(Level.SEVERE,null,ex);
                        JOptionPane.showMessageDialog(this,ex);
                        return;
                    }
                }else{
                    return;
                }
            }
        }
    }
//編集 → 同じ階層の項目を追加
    private void jMenuItem_Edit_AddMemo_SiblingActionPerformed(ActionEvent evt){
        // With a selection, the new memo goes under the selected node's parent, which is the
        // hidden root for a top-level node; with none it goes directly under the root.
        DefaultTreeModel model = (DefaultTreeModel)jTree_Category.getModel();
        DefaultMutableTreeNode parentNode = null;
        //何も選択していない場合、Rootノードに追加、でなければ選択ノードと同じ親に追加
        if(jTree_Category.isSelectionEmpty())
            parentNode = (DefaultMutableTreeNode)model.getRoot();
        else
            parentNode = (DefaultMutableTreeNode)jTree_Category.getSelectionPath().getParentPath().getLastPathComponent();
        addNode(parentNode);
    }
//編集 → １つ下の階層の項目を追加
    private void jMenuItem_Edit_AddMemo_ChildActionPerformed(ActionEvent evt) {
        // The new memo becomes a child of the selected node, or a top-level memo when nothing is
        // selected.
        DefaultTreeModel model = (DefaultTreeModel)jTree_Category.getModel();
        DefaultMutableTreeNode selectedNode = null;
        //何も選択していない場合、rootノードの子ノードとして登録、でなければ選択ノードの子ノードとして登録
        if(jTree_Category.isSelectionEmpty())
            selectedNode = (DefaultMutableTreeNode)model.getRoot();
        else
            selectedNode = (DefaultMutableTreeNode)jTree_Category.getSelectionPath().getLastPathComponent();
        addNode(selectedNode);
    }
    /**
     * A null result from FontDialog means no choice; otherwise the font is applied, its family,
     * style and size are written to the UI section the constructor reads, and the file is saved at
     * once.
     */
    private void jMenuItem_Edit_FontActionPerformed(ActionEvent evt){
        FontDialog fd = new FontDialog(jTextArea_Memo.getFont());
        Font font = fd.showDialog();
        if(font != null){
            String section = "UI";
            jTextArea_Memo.setFont(font);
            ini.WriteData(section, "FontName",font.getFamily(), false);
            ini.WriteData(section, "FontStyle",font.getStyle(), false);
            ini.WriteData(section, "FontSize",font.getSize(), false);
            ini.SaveFile();
        }
    }
//フォーム キー押下時
    private void formKeyPressed(KeyEvent evt) {
        // The interval since the previous key press is added as entropy for every key, before any
        // shortcut check.
        long time = System.currentTimeMillis();
        TrueRandom.addEntropyData(time - beforeKeyPressTime);
        beforeKeyPressTime = time;
        //Shift/Ctrlの拡張修飾ビットが立っている時のみ処理
        if((evt.getModifiers() & (KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK)) != 0){
            //押下されたキーに対して処理
            switch(evt.getKeyCode()){
                // The letters match the menu accelerators, and each case calls the menu handler
                // with a null event, which none of these handlers read.
                case KeyEvent.VK_A:{
                    jMenuItem_Edit_AddMemo_SiblingActionPerformed(null);
                    break;
                }
                case KeyEvent.VK_C:{
                    jMenuItem_Edit_AddMemo_ChildActionPerformed(null);
                    break;
                }
                case KeyEvent.VK_D:{
                    jMenuItem_Edit_DeleteMemoActionPerformed(null);
                    break;
                }
                case KeyEvent.VK_K:{
                    jMenuItem_Edit_KeyDisableActionPerformed(null);
                    break;
                }
                case KeyEvent.VK_O:{
                    jMenuItem_File_OpenActionPerformed(null);
                    break;
                }
                case KeyEvent.VK_R:{
                    jMenuItem_Edit_RenameActionPerformed(null);
                    break;
                }
                case KeyEvent.VK_S:{
                    jMenuItem_File_SaveActionPerformed(null);
                    break;
                }
                case KeyEvent.VK_U:{
                    jMenuItem_Edit_UpdateMemoActionPerformed(null);
                    break;
                }
                case KeyEvent.VK_X:{
                    jMenuItem_File_ExitActionPerformed(null);
                    break;
                }
                default:
                    break;
            }
        }
    }
//鍵の有効性チェックを行う
    public void run(){
        // Subtracts 1000 from timeLimit after each one-second sleep until terminated is set; at
        // zero or below, key-protected actions prompt again. Example: a limit of 3000 becomes
        // 2000, 1000 and then 0 over three ticks.
        while(!terminated){
            try{
                Thread.sleep(1000L);
            }catch(InterruptedException ex){
                // An interrupt only logs; the loop then checks terminated, which formWindowClosing
                // sets before interrupting.
                Logger.getLogger(JFrame_Main.class.getName()).log(Level.SEVERE,null,ex);
            }
            // The decrement holds the same lock as the prompt and the disable handler, so it never
            // overlaps their updates of timeLimit.
            synchronized(LockObject.getInstance()){
                if(timeLimit > 0L){
                    timeLimit -= 1000L;
                }
            }
        }
    }

    public static void main(String args[]){
        //ルック&フィールの設定
        UIManager.getInstalledLookAndFeels();
        // A failure to set the system look and feel is only logged, and Swing's default one stays
        // in use.
        try {
            //システム標準のルック&フィールにする
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(JFrame_Main.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(JFrame_Main.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(JFrame_Main.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(JFrame_Main.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The frame is built and shown on the event dispatch thread, as Swing requires.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new JFrame_Main().setVisible(true);
            }
        });
    }        
}
