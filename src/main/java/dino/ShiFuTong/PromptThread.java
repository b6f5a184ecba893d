/*
 * Background thread that downloads the prompt XML from the host's prompt URL, saves it under the
 * data directory, and then parses the saved file into the host's prompt item list. Each item's
 * description is then copied into a field of the shared AppInfo instance chosen by the item's
 * position in the list.
 */
package dino.ShiFuTong;

class PromptThread extends Thread {
	final Main host;
	
	PromptThread(Main host) {
		this.host = host;
	}
	
	@Override
	public void run() {
		String promptInfoString = host.downloadText(host.promptUrl);
		System.out.println("********promptStr:" + promptInfoString);
		// The text is written to disk before parsing, and the parser reads the saved file rather
		// than the downloaded string.
		Main.writeFile(Main.dataDir + host.promptFileName, promptInfoString);
		
		host.promptItems = PromptParser.parseStream(host.openDataFile(host.promptFileName));
		System.out.println("********promptInfoArray:" + host.promptItems.size());
		int i = 0;
		for(PromptItem item : host.promptItems) {
			++i;
			// unusedText is overwritten on each pass, so after the loop it holds only the last
			// item's line. Because i is incremented before it is used, the first item is numbered
			// 1.
			host.unusedText = i + " : " + item.getDescription() + "\n";
			System.out.println("********promptInfoStr:" + host.unusedText);
			// Position in parsed order picks the setter; items after the ninth are ignored.
			switch(i) {
			case 1:
				dino.EasyPay.AppInfo.getInstance().firstPayNotice = item.getDescription();
				break;
			case 2:
				dino.EasyPay.AppInfo.getInstance().secondPayNotice = item.getDescription();
				break;
			case 3:
				dino.EasyPay.AppInfo.getInstance().orderNotice = item.getDescription();
				break;
			case 4:
				dino.EasyPay.AppInfo.getInstance().cashNotice = item.getDescription();
				break;
			case 5:
				dino.EasyPay.AppInfo.getInstance().registInfo = item.getDescription();
				break;
			case 6:
				dino.EasyPay.AppInfo.getInstance().registNotice = item.getDescription();
				break;
			case 7:
				dino.EasyPay.AppInfo.getInstance().agentName = item.getDescription();
				break;
			case 8:
				dino.EasyPay.AppInfo.getInstance().noteDefault = item.getDescription();
				break;
			case 9:
				dino.EasyPay.AppInfo.getInstance().noteSpecial = item.getDescription();
				break;
			default:
			}
		}
		
	}
}
